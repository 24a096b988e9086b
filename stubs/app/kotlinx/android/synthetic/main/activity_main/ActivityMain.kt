// Stand-in for the view properties that Kotlin Android Extensions generated.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.*
import com.dalrozo.pixelcolorart.R

val Activity.rlBest: RelativeLayout get() = findViewById(R.id.rlBest)
val Activity.llCategory: LinearLayout get() = findViewById(R.id.llCategory)
