/** One graphics mode for every test, so all share one Robolectric sandbox and one stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.evrivel.zzbmall;

import org.robolectric.annotation.GraphicsMode;
