/*
 * Loads a list of SecretBean entries from the server and shows them in a RecyclerView. The
 * activity and its adapter share one list, so the network callback refills that list in place and
 * then posts message 0 to a handler, which tells the adapter to redraw. The back and complete
 * buttons both just close the screen.
 */
package com.dream.fuxun.view

import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.adapter.SecretSetListAdapter
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.SecretBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import kotlinx.android.synthetic.main.activity_secret_set.*

class SecretSetActivity : BaseActivity() {
    private var secretSetListAdapter: SecretSetListAdapter? = null
    // The adapter gets this exact instance, so the list is always cleared and refilled in place
    // and never replaced.
    private val list = ArrayList<SecretBean>()

    override fun layoutId() = R.layout.activity_secret_set

    override fun initView() {
        rvProblem.layoutManager = LinearLayoutManager(this)
        secretSetListAdapter = SecretSetListAdapter(this, list)
        rvProblem.adapter = secretSetListAdapter

        // The request starts only after the adapter is attached, so the later notify always has an
        // adapter to reach.
        secretList()

        imgBack.setOnClickListener(this)
        tvComplete.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> finish()
            // Complete does nothing beyond closing, the same as back.
            R.id.tvComplete -> finish()
        }
    }

    // A no-argument Handler binds to the looper of the thread that builds the activity, so the
    // adapter notify runs there instead of inside the network callback.
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    secretSetListAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun secretList() {
        HttpManager.retrofit.secretList()
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<List<SecretBean>>>(this) {
                    override fun onSuccess(t: ResultBean<List<SecretBean>>) {
                        if (t.isSuccess) {
                            val data = t.data
                            // The clear comes before the data check, so a successful response with
                            // null or empty data leaves the screen empty. When isSuccess is false,
                            // the old entries stay.
                            list.clear()
                            if (data != null && data.isNotEmpty()) {
                                for (bean in data) {
                                    list.add(bean)
                                }
                            }
                            handler.sendEmptyMessage(0)
                        }
                    }

                    // On failure only the message is shown, and the list keeps whatever it held
                    // before.
                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
