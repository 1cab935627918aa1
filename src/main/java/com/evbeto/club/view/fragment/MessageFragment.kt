/*
 * Lists messages fetched through a MessageViewModel shared at activity scope. After the layout is
 * inflated, onViewCreated calls initViews, which starts the request and observes its result while
 * the fragment's view exists. Each result is parsed into a MessageDataModel and shown in a
 * vertical RecyclerView. Its size is saved through PrefsUtils as the message count, and an
 * empty-state text is toggled.
 */
package com.evbeto.club.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evbeto.club.R
import com.evbeto.club.common.PrefsUtils
import com.evbeto.club.view.adapter.MessageAdapter
import com.evbeto.club.view.model.MessageDataModel
import com.evbeto.club.view.viewmodel.MessageViewModel

class MessageFragment : Fragment() {
    lateinit var messageViewModel: MessageViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Scoped to the host activity, so the view model and its data outlive this fragment's view
        // and are shared with anything else in that activity that requests it.
        messageViewModel = ViewModelProviders.of(activity!!).get(MessageViewModel::class.java)
        messageViewModel.getMessageList(activity!!)
            .observe(viewLifecycleOwner, object : Observer<JsonObject> {
                override fun onChanged(`object`: JsonObject?) {
                    // Parses the view model's current data value as text rather than the observed
                    // argument. message_list may come out null, which the steps below handle.
                    val messageDataModel = Gson().fromJson(
                        messageViewModel.data.value.toString(),
                        MessageDataModel::class.java
                    )
                    view?.findViewById<RecyclerView>(R.id.rvMessage)?.layoutManager =
                        LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)

                    // Each change builds a fresh adapter, replacing the previous list. The adapter
                    // receives the activity as a nullable value.
                    view?.findViewById<RecyclerView>(R.id.rvMessage)?.adapter =
                        MessageAdapter(activity, messageDataModel.message_list)

                    // The stored count is the size of the list just received. If message_list is
                    // null, 0 is stored.
                    PrefsUtils(activity!!).messageCount = messageDataModel.message_list?.size ?: 0

                    // An empty or missing list shows txtNoData, and a later non-empty list hides it
                    // again.
                    if (messageDataModel.message_list.isNullOrEmpty()) {
                        view?.findViewById<AppCompatTextView>(R.id.txtNoData)?.visibility =View.VISIBLE
                    } else {
                        view?.findViewById<AppCompatTextView>(R.id.txtNoData)?.visibility =View.GONE
                    }
                }
            })
    }
}
