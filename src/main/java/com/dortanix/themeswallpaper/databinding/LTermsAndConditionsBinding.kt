/*
 * Inflates the terms layout and holds typed references to its continue button and two text views,
 * with a LinearLayout as the root.
 */
package com.dortanix.themeswallpaper.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dortanix.themeswallpaper.R

/**
 * The view binding of res/layout/l_terms_and_conditions.xml, as view binding generates it.
 */
class LTermsAndConditionsBinding private constructor(
    private val rootView: LinearLayout,
    val btnContinue: Button,
    val tvPrivacy: TextView,
    val tvTerms: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LTermsAndConditionsBinding {
            // Passing the parent without attaching it lets the inflater use the parent's layout
            // params. The view is added to the parent separately, and only when asked.
            val root = inflater.inflate(R.layout.l_terms_and_conditions, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return LTermsAndConditionsBinding(
                root,
                root.findViewById<Button>(R.id.btnContinue)!!,
                root.findViewById<TextView>(R.id.tvPrivacy)!!,
                root.findViewById<TextView>(R.id.tvTerms)!!
            )
        }
    }
}
