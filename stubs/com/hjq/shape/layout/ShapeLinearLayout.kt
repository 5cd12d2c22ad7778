// Stand-in for the ShapeView library's ShapeLinearLayout (com.hjq.shape.layout): a plain
// LinearLayout for layouts; the shape attributes are not read.
package com.hjq.shape.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class ShapeLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
