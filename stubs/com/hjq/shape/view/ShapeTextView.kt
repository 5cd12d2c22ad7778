// Stand-in for the ShapeView library's ShapeTextView (com.hjq.shape.view): a plain text view for
// layouts; the shape attributes are not read.
package com.hjq.shape.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ShapeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
