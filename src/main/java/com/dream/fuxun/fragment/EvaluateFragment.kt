/*
 * Fragment that inflates the evaluate layout and passes URIs to its host. newInstance stores two
 * strings in the arguments bundle, onCreate reads them back, and the host must implement
 * OnFragmentInteractionListener or attaching fails.
 */
package com.dream.fuxun.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dream.fuxun.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class EvaluateFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_evaluate, container, false)
    }

    /**
     * Does nothing before onAttach or after onDetach, when listener is null.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    /**
     * Throws RuntimeException during attach if the host is not a listener, so a wrong host fails
     * as soon as it is attached rather than when a button is pressed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Clearing the reference means the fragment no longer points at a host it has left, and later
     * onButtonPressed calls do nothing.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * The values go into the arguments Bundle because the system restores arguments when it
     * re-creates the fragment, and onCreate reads them back from there.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            EvaluateFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
