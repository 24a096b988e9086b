/*
 * Gives the app's activities a common open FragmentActivity base with no added behaviour.
 */
package com.dalrozo.pixelcolorart

import androidx.fragment.app.FragmentActivity

open class BaseActivity : FragmentActivity()
