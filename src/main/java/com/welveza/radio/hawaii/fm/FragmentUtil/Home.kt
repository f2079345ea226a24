/*
 * Shows the home screen as a one-column vertical grid whose list starts with a bar titled with the
 * app name and a progress item. setupRecycler runs from onViewCreated and hands the list to an
 * ObjectListAdapter, with this fragment as its item listener. A tap in an artist section opens
 * ArtistStream with the artist's name and id. Any other tap stores the section's items and the
 * tapped position in Constant.globalObject before starting Viewer.
 */
package com.welveza.radio.hawaii.fm.FragmentUtil

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welveza.radio.hawaii.fm.ActivityUtil.ArtistStream
import com.welveza.radio.hawaii.fm.ActivityUtil.Viewer
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.ObjectUtil.BarObject
import com.welveza.radio.hawaii.fm.ObjectUtil.GlobalObject
import com.welveza.radio.hawaii.fm.ObjectUtil.HomeObject
import com.welveza.radio.hawaii.fm.ObjectUtil.ProgressObject
import com.welveza.radio.hawaii.fm.R
import com.welveza.radio.hawaii.fm.Utility.Utility

import unnamed.ActivityHelper
import unnamed.HomeItemListener
import unnamed.Marker
import unnamed.ObjectListAdapter

class Home : Fragment(), View.OnClickListener,Marker,HomeItemListener {
    private var homeDataSource: ActivityHelper? = null

    private var layoutManager: GridLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var homeAdapter: ObjectListAdapter? = null
    private val items = ArrayList<Any?>()
    private val TAG: String = Home::class.java.name
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the layout's root takes no layout params from the container.
        return inflater.inflate(R.layout.activity_home, null)
    }

    private fun setupRecycler(parent: View?) {
        homeDataSource = ActivityHelper(activity)
        items.add(BarObject().setTitle(Utility.getStringFromRes(activity, R.string.app_name)))
        items.add(ProgressObject())
        layoutManager = GridLayoutManager(activity, 1, LinearLayoutManager.VERTICAL, false)
        recyclerView = parent?.findViewById<RecyclerView>(R.id.recycler_view_home)
        recyclerView?.layoutManager = layoutManager
        homeAdapter = object : ObjectListAdapter(requireActivity(), items, this@Home) {
            override fun onItemAction(isCustom: Boolean, action: Int) {
            }
        }
        recyclerView?.adapter = homeAdapter
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler(view)
    }

    override fun onClick(view: View?) {

    }

    override fun onItemClicked(section: Int, position: Int) {
        // The section indexes items and must land on a HomeObject; a bar or progress entry there
        // fails the cast.
        val homeObject = items[section] as HomeObject?
        val dataObject = homeObject?.dataObjectArrayList?.get(position)
        Utility.Logger(TAG, "Data = $dataObject")
        // The type is compared by reference against Constant.DATA_TYPE.ARTIST.
        if (homeObject?.data_type === Constant.DATA_TYPE.ARTIST) {
            val intent: Intent =
                Intent(activity, ArtistStream::class.java)
            intent.putExtra(Constant.IntentExtras.artistNameKey, dataObject?.title)
            intent.putExtra(Constant.IntentExtras.artistIdKey, dataObject?.id)
            startActivity(intent)
        }
        else{
            // For position 2 in a section of five, this stores position 2 with a new five-item
            // list copied from the section.
            val globalObject = GlobalObject().setPosition(position)
                ?.setObjectArrayList(ArrayList<Any>(homeObject?.dataObjectArrayList!!))
            // The viewer gets no extras here; the selection reaches it only through
            // Constant.globalObject, which is set before the start.
            Constant.globalObject = globalObject
            startActivity(Intent(activity, Viewer::class.java))
        }
    }
}
