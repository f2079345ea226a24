/*
 * Shows the saved favorite stations in a three-column grid, or a placeholder layout when there are
 * none. onCreateView builds the repository first, then bindViews loads the favorites, posts
 * setupRecyclerAdapter to the main looper and calls showFavorites at once; onResume reloads them
 * and shows them again. Two listeners feed the grid. The one built in showFavorites adds the
 * station list, an interstitial and a transition to the viewer intent. FavoriteItemListener, used
 * by setupRecyclerAdapter and refreshAdapter, sends only the station fields, and a favorite tap
 * through either path calls refreshAdapter to rebuild the grid from the repository.
 */
package com.welveza.radio.hawaii.fm.FragmentUtil

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welveza.radio.hawaii.fm.ActivityUtil.Viewer
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioObj
import com.welveza.radio.hawaii.fm.R
import com.welveza.radio.hawaii.fm.Utility.Utility

import net.bohush.geometricprogressview.GeometricProgressView

import unnamed.FavoriteRepository
import unnamed.IndexRange
import unnamed.IndexRanges
import unnamed.RadioInfo
import unnamed.RadioItemListener
import unnamed.RadioListAdapter

class FavoriteFragment : Fragment(), View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    private var adapter: RadioListAdapter? = null

    private var noFavoritesLayout: LinearLayout? = null
    private var searchEdit: EditText? = null
    private var progressView: GeometricProgressView? = null
    private var favorites: ArrayList<RadioObj>? = null
    private var favoriteRepository: FavoriteRepository? = null

    /**
     * Keeps one shared fragment: getInstance creates and stores it on its first call and returns
     * the stored one after that, peekInstance returns it without creating one, and setInstance
     * replaces it.
     */
    companion object {
        const val TYPE_KEY: String = "TYPE_OF_FAVORITE"
        private var instance: FavoriteFragment? = null
        fun peekInstance(): FavoriteFragment? {
            return instance
        }

        fun setInstance(message: FavoriteFragment) {
            instance = message
        }

        @Synchronized
        fun getInstance(): FavoriteFragment {
            val message: FavoriteFragment
            if (peekInstance() == null) {
                message = FavoriteFragment()
                setInstance(message)
            } else {
                message = peekInstance()!!
            }

            return message
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_favorites, container, false)
        progressView = view.findViewById<GeometricProgressView>(R.id.progressView)
        // The repository must exist before bindViews, which reads the favorites from it.
        favoriteRepository = FavoriteRepository(requireContext())
        bindViews(view)
        return view
    }

    /**
     * Runs on every return to the fragment, so favorites changed in the viewer show up here.
     */
    override fun onResume() {
        super.onResume()
        val list = favoriteRepository?.getFavorites()
        // An empty list shows the placeholder and hides the grid; otherwise the grid is shown and
        // refilled from the fresh list.
        if (!(list?.size!! > 0)) {
            noFavoritesLayout?.setVisibility(View.VISIBLE)
            recyclerView?.setVisibility(View.GONE)
        } else {
            noFavoritesLayout?.setVisibility(View.GONE)
            recyclerView?.setVisibility(View.VISIBLE)
            showFavorites(list)
        }
    }

    /**
     * Builds the grid with FavoriteItemListener over the favorites field, reading that list as it
     * stands when the posted call runs.
     */
    private fun setupRecyclerAdapter() {
        adapter = RadioListAdapter(requireActivity(), favorites, FavoriteItemListener(this@FavoriteFragment))
        recyclerView?.setLayoutManager(GridLayoutManager(requireContext(), 3))
        recyclerView?.setAdapter(adapter)
        adapter?.notifyDataSetChanged()
    }

    private fun bindViews(view: View?) {
        searchEdit = view?.findViewById<EditText>(R.id.edt_search)
        noFavoritesLayout = view?.findViewById<LinearLayout>(R.id.llNoFavourite)
        recyclerView = view?.findViewById<RecyclerView>(R.id.rcvData)
        favorites = ArrayList()
        favorites = favoriteRepository?.getFavorites()
        // The condition is true when the list is null or has items, so only a list known to be
        // empty skips the posted setup.
        if (!(favorites != null && favorites!!.size == 0)
        ) {
            // The posted call runs after bindViews returns, so its adapter, with
            // FavoriteItemListener, replaces the one showFavorites sets below.
            Handler(Looper.getMainLooper()).post(Runnable { this@FavoriteFragment.setupRecyclerAdapter() })
        }
        showFavorites(favorites)
    }

    override fun onClick(v: View?) {
    }

    /**
     * The one shared fragment outlives its activity, so it lets go of the views and the adapter,
     * which hold that activity.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
        adapter = null
        noFavoritesLayout = null
        searchEdit = null
        progressView = null
    }


    /**
     * Reloads favorites from the repository and rebuilds the grid over them, so a station removed
     * elsewhere leaves it and a tap still opens the one shown.
     */
    private fun refreshAdapter(obj: RadioObj?) {
            favorites = favoriteRepository?.getFavorites()
            adapter =
                RadioListAdapter(requireActivity(), favorites, FavoriteItemListener(this@FavoriteFragment))

                recyclerView?.setAdapter(adapter)
                adapter?.notifyDataSetChanged()


    }

    private fun showFavorites(list: ArrayList<RadioObj>?) {
    list?.size
    // Items with a placeholder slot after every 30 entries
    val radioInfoList: MutableList<RadioObj?> = ArrayList()
    val indexes: IndexRange?

    if (list != null) {
        indexes = IndexRanges.of(list)
    } else {
        indexes = null
    }

    // The range is walked inclusive and index 0 never gets a slot, so for 0..64 a null goes in
    // before items 30 and 60, giving 67 entries.
    for (i in indexes!!.start..indexes.end) {
        if (i != 0 && i % 30 == 0) {
            radioInfoList.add(null)
        }
        radioInfoList.add(list!![i])
    }

    adapter =
        RadioListAdapter(requireActivity(), list, object : RadioItemListener {
            override fun onFavouriteClicked(obj: RadioObj?, position: Int) {
                // Refreshes only when the shown list has items; the refresh then takes its list
                // from the repository, not from this list.
                if(list!!.size!=0)
                {
                    refreshAdapter(obj)
                }
            }

            override fun onPlayClicked(obj: RadioObj?, position: Int) {
                val intent =  Intent(
                    requireContext(),
                    Viewer::class.java
                )

                intent.putExtra("id", obj?.id)
                intent.putExtra("radioName", obj?.title)

                intent.putExtra("radiourl", obj?.link)

                intent.putExtra("image", obj?.image)
                // Sends the list on screen under "data" with the tapped position. The
                // FavoriteItemListener path sends no "data".
                intent.putExtra("data", list);
                intent.putExtra("position", position)
                intent.putExtra("type", "Favorite")
                // Loads an interstitial before the viewer starts, then replaces the default
                // activity transition with a slide from the bottom.
                Utility.loadInterstitialAd(requireActivity())
                startActivity(intent)
                activity?.overridePendingTransition(R.anim.slide_bottom,R.anim.no_animotion)
                Log.e("hihi", "onClick: " + obj?.position)
            }
        })

    recyclerView?.setLayoutManager(GridLayoutManager(requireContext(), 3))
    recyclerView?.setAdapter(adapter)
    adapter?.notifyDataSetChanged()
    }

    /**
     * Holds the fragment so it can read its favorites, rebuild its grid and start the viewer from
     * it.
     */
    private class FavoriteItemListener(private val fragment: FavoriteFragment) :
        RadioItemListener {
        override fun onFavouriteClicked(obj: RadioObj?, i: Int) {
                // Refreshes unless the fragment's list is known to be empty; a null list still
                // refreshes.
                if (!(fragment.favorites!=null&&fragment.favorites!!.size==0)) {

                    fragment.refreshAdapter(obj)


                }

        }

        override fun onPlayClicked(obj: RadioObj?, position: Int) {
            // Copies the four station fields into a RadioInfo and sends them from there, with the
            // position and the Favorite type.
            val radioInfo = RadioInfo()
            radioInfo.id = obj?.id
            radioInfo.image = obj?.image
            radioInfo.title = obj?.title
            radioInfo.link = obj?.link
            val intent = Intent(fragment.activity, Viewer::class.java)
            intent.putExtra("id", radioInfo.id)
            intent.putExtra("radioName", radioInfo.title)
            intent.putExtra("radiourl", radioInfo.link)
            intent.putExtra("image", radioInfo.image)
            intent.putExtra("position", position)
            intent.putExtra("type", "Favorite")
            fragment.startActivity(intent)
            Log.e("hihi", "onClick: " + obj?.position)
        }
    }

    /**
     * Ignores both clicks.
     */
    private class EmptyItemListener : RadioItemListener {
        override fun onFavouriteClicked(obj: RadioObj?, i: Int) {
        }

        override fun onPlayClicked(obj: RadioObj?, position: Int) {
        }
    }
}
