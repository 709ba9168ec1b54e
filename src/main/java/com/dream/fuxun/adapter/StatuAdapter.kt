/*
 * Pages through a ready-made list of fragments with titles taken by the same index. Before
 * returning a page, it gives that fragment its page index as an argument.
 */
package com.dream.fuxun.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class StatuAdapter(val fragments: List<Fragment>, val titles: List<String>, fm: FragmentManager?) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        var mFragment : Fragment = fragments[position];
        var bundle = Bundle();
        // The index is stored as a string; for example, page 2 receives "index" = "2".
        bundle.putString("index", position.toString());
        mFragment.setArguments(bundle);
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
