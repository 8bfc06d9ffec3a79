/*
 * Inflates the frag_webview layout and returns it. The view is stored in the companion's v, so all
 * instances share it and each new view overwrites it.
 */
package com.welleno.foodshahi.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.welleno.foodshahi.R

class WebViewFrag: Fragment() {

    companion object {
        lateinit var v: View
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        v = inflater.inflate(R.layout.frag_webview, container,false)

        return v
    }
}
