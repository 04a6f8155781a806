/*
 * Shows a second row of home tabs, one page per child tab, under a parent tab. newInstance stores
 * the parent tab id, the tab name and the child list in the arguments. onViewReady reads the list
 * back, builds one HomeContentFragment per child, puts them in the ViewPager and binds the titles
 * to the MagicIndicator through HomeTabs.bind. The argument keys must stay the same in both
 * places.
 */
package com.melsanor.school_speech.ui.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.melsanor.comm_core.weight.navigation.FragmentListAdapter
import com.melsanor.intl.greapp.base.KTFragment
import com.melsanor.school_speech.R
import com.melsanor.school_speech.entity.HomeIndexEntity
import com.melsanor.school_speech.post.HomeTabs
import net.lucode.hackware.magicindicator.MagicIndicator
import java.io.Serializable

class HomeChildTabsFragment : KTFragment() {

  companion object {
    fun newInstance(parentTab: String, children: List<HomeIndexEntity.TabsBean.ChildrenBean>, tabName: String): HomeChildTabsFragment {
      val fragment = HomeChildTabsFragment()
      val bundle = Bundle()
      bundle.putString("PATERID", parentTab)
      bundle.putString("PATER_NAME", tabName)
      // The cast needs the list passed in to really implement Serializable at runtime (ArrayList
      // does). Otherwise it throws ClassCastException here.
      bundle.putSerializable("CHILD", children as Serializable)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun initData() {

  }


  override fun getLayoutId(): Int = R.layout.fragment_home_content_layout

  override fun onViewReady(view: View, savedInstanceState: Bundle?) {
    // Reads the list stored under CHILD by newInstance. It arrives in the same order the caller
    // gave.
    val children = arguments?.getSerializable("CHILD") as List<HomeIndexEntity.TabsBean.ChildrenBean>
    // 1.添加tab标题

    val tabTitles = ArrayList<String>()
    val fragments = ArrayList<Fragment>()

    // One index fills both lists, so page i and title i always refer to the same child.
    for (i in 0 until children.size) {
      tabTitles.add(children[i].name)
      fragments.add(
          HomeContentFragment.newInstance(children[i].tab,
              arguments?.getString("PATERID") ?: "",
              tabName = children[i].name)
      )
    }
    // Setting the limit to the page count keeps every child page alive. With 3 children the limit
    // is 3, so swiping never rebuilds a page.
    requireView().findViewById<ViewPager>(R.id.home_content_vp).offscreenPageLimit = fragments.size
    requireView().findViewById<ViewPager>(R.id.home_content_vp).adapter = FragmentListAdapter(childFragmentManager, fragments)
    // The titles passed here are in the same order as the adapter's fragments. That keeps each
    // indicator tab lined up with its page.
    HomeTabs.bind(tabTitles, requireView().findViewById<MagicIndicator>(R.id.home_content_magic_indicator), requireView().findViewById<ViewPager>(R.id.home_content_vp), true)
  }


  override fun onDestroyView() {
    super.onDestroyView()

  }

}
