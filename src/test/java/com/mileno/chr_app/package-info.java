/** Native graphics for every test: the app decodes images from files, which the legacy mode cannot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.mileno.chr_app;

import org.robolectric.annotation.GraphicsMode;
