/*
 * Shows a dialog for picking a topic. It opens with veiled placeholder rows and loads the official
 * collection list, then switches to a keyword search while the search field holds non-blank text.
 * Both requests replace the rows of the same topicAdapter through setNewData, and both unveil the
 * list in onFinish. Tapping a row hands its TopicEntity to callback and dismisses the dialog.
 */
package net.dalmefen.activity.publish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.okgo.model.Response
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComDialogFragment
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange

class PublishTopicsFragment(val callback: (topic: TopicEntity)->Unit) : BaseComDialogFragment() {

    /**
     * The no-argument constructor supplies an empty lambda, so a fragment built this way only
     * dismisses when a topic is picked.
     */
    constructor() : this({})

    /**
     * The adapter starts empty, and each response replaces its whole list instead of appending to
     * it.
     */
    private val topicAdapter = TopicAdapter(mutableListOf())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_publish_topic,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.fg_topic_root).onClick {
            dismiss()
        }
        val vr = requireView().findViewById<VeilRecyclerFrameView>(R.id.fb_topic_list)
        vr.setLayoutManager(LinearLayoutManager(vr.context))
        vr.setAdapter(topicAdapter)
        // Ten placeholder rows stay veiled until the first request reaches onFinish and calls
        // unVeil.
        vr.addVeiledItems(10)
        vr.veil()
        topicAdapter.setOnItemClickListener { adapter, view, position ->
            val topic = adapter.data[position] as TopicEntity
            callback.invoke(topic)
            dismiss()
        }

        requireView().findViewById<EditText>(R.id.fg_topic_search).textChange {
            // Text that is blank or only whitespace takes the else branch. That branch hides the
            // clear icon and reloads the official list, so emptying the query returns to the
            // unfiltered topics.
            if(!it.isBlank()){
                requireView().findViewById<ImageView>(R.id.fg_topic_search_clear).visibility = View.VISIBLE
                searchTopicByKey(it)
            }else{
                requireView().findViewById<ImageView>(R.id.fg_topic_search_clear).visibility = View.GONE
                listOfficialCollectionTopic()
            }
        }

        requireView().findViewById<ImageView>(R.id.fg_topic_search_clear).onClick {
            requireView().findViewById<EditText>(R.id.fg_topic_search).setText("")
        }

        // This is the initial load. It runs once per view creation, before any text is typed.
        listOfficialCollectionTopic()
    }

    override fun onResume() {
        super.onResume()
        // Alpha is reset to 0 on every resume, so the 300 ms fade-in replays each time the dialog
        // returns to the foreground.
        requireView().findViewById<View>(R.id.fg_topic_bg).alpha = 0f
        requireView().findViewById<View>(R.id.fg_topic_bg).animate().alpha(1f).setDuration(300).start()
    }

    private fun listOfficialCollectionTopic(){
        startGetRequest("topic/listOfficialCollectionTopic.json", addMac(), transaction = true, callback = object : JsonCallback<ComResult<ResponseTopicEntity>>(){
            override fun onSuccess(response: Response<ComResult<ResponseTopicEntity>>?) {
                super.onSuccess(response)
                // A null body, result or data leaves the adapter's current rows in place.
                response?.body()?.result?.data?.apply {
                    topicAdapter.setNewData(this as MutableList<TopicEntity>)
                }
            }
            override fun onFinish() {
                super.onFinish()
                // OkGo calls onFinish after both success and error, so the placeholders are
                // removed even when no data arrives.
                requireView().findViewById<VeilRecyclerFrameView>(R.id.fb_topic_list)?.unVeil()
            }
        })
    }

    private fun searchTopicByKey(key: String){
        startPostRequest("topic/searchTopicByKey.json",
                addMac("token" to LoginManager.token,"title" to key),
                transaction = true,
                callback = object : JsonCallback<ComResult<ResponseTopicEntity>>(){
            override fun onSuccess(response: Response<ComResult<ResponseTopicEntity>>?) {
                super.onSuccess(response)
                response?.body()?.result?.data?.apply {
                    topicAdapter.setNewData(this as MutableList<TopicEntity>)
                }
            }
            override fun onFinish() {
                super.onFinish()
                requireView().findViewById<VeilRecyclerFrameView>(R.id.fb_topic_list)?.unVeil()
            }
        })
    }
}
