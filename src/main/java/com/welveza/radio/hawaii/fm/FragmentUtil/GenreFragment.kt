/*
 * Shows music genres from the generos string array in a three-column grid once a network check
 * reports success, and an offline message when it reports failure. bindViews registers a callback
 * with NetworkHelper, whose result is posted to the main looper and handled by onLoaded, which
 * builds the adapter. A tapped genre replaces the list container with ListGenersMusic and passes
 * the genre name under "genero".
 */
package com.welveza.radio.hawaii.fm.FragmentUtil

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welveza.radio.hawaii.fm.R

import unnamed.BooleanCallback
import unnamed.GenreAdapter
import unnamed.NetworkHelper

class GenreFragment : Fragment() {
    private var genreRecycler: RecyclerView? = null
    private var genreAdapter: GenreAdapter? = null
    private var loaded: Boolean? = null
    private var offlineText: TextView? = null
    private var titleText: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_genre_list, container, false)
        bindViews(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        titleText?.text = "Geners of Music"
    }

    private fun bindViews(view: View?) {
        titleText = view?.findViewById(R.id.txt_name)
        titleText?.text = "Geners of Music"
        genreRecycler = view?.findViewById(R.id.recGenreList)
        genreRecycler?.setLayoutManager(GridLayoutManager(activity, 3))
        offlineText = view?.findViewById(R.id.offline)
        // The result is posted to the main looper, so onLoaded touches views on the main thread
        // whatever thread reports the result.
        NetworkHelper.instance.addCallback(object : BooleanCallback {
            override fun onResult(res: Boolean) {
                Handler(Looper.getMainLooper()).post(Runnable { onLoaded(res) })
            }
        })
    }

    private fun onLoaded(res: Boolean) {
        loaded = res
        // Only a true result builds the grid; the adapter and its click listener are set anew on
        // each true result.
        if (loaded == true) {
            offlineText?.visibility = View.GONE
            genreAdapter = GenreAdapter(activity, activity?.resources?.getStringArray(R.array.generos))
            genreRecycler?.setAdapter(genreAdapter)
            genreAdapter?.setOnItemClickListener { parent, view, position, id ->
                onGenreClicked(
                    parent,
                    view,
                    position,
                    id
                )
            }
        } else {
            offlineText?.visibility = View.VISIBLE
        }
    }

    private fun onGenreClicked(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        StringBuilder().append("iniView: ").append(id).append(" ").append(view).append(" ")
            .append(parent)
        val fragment: Fragment = ListGenersMusic()
        val args = Bundle()
        // The position indexes the same array the adapter was built from, so the argument names
        // the tapped genre.
        args.putString("genero", resources.getStringArray(R.array.generos)[position])
        fragment.setArguments(args)
        val fragmentManager = activity?.supportFragmentManager
        // Added to the back stack under the ListGenersMusic class name, so Back returns to the
        // genre grid.
        fragmentManager?.beginTransaction()?.replace(R.id.frameLayout_genrelist, fragment)
            ?.addToBackStack(ListGenersMusic::class.java.name)?.commit()
    }
}
