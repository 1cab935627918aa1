/*
 * Shows a screen with a back-arrow toolbar, titled from the launching intent's "title" extra, and
 * a RecyclerView list. initView wires the toolbar, gets EvbetoWorldViewModel and observes the
 * LiveData returned by getEvbetoWorldData. Each emission is parsed with Gson into
 * EvbetoWorldDataModel, and the list's layout manager and adapter are then set.
 */
package com.evbeto.club.view.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evbeto.club.R
import com.evbeto.club.view.adapter.EvbetoWorldAdapter
import com.evbeto.club.view.model.EvbetoWorldDataModel
import com.evbeto.club.view.viewmodel.EvbetoWorldViewModel

import kotlinx.android.synthetic.main.activity_evbeto_world.*

class EvbetoWorldActivity : AppCompatActivity() {
    // Assigned in initView before observe is called; reading it before onCreate runs throws
    // UninitializedPropertyAccessException.
    lateinit var evbetoWorldViewModel: EvbetoWorldViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evbeto_world)

        initView()
        onClickView()
    }

    private fun initView() {
        toolbar.apply {
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)

            toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onBackPressed()
                }
            })
        }

        // getStringExtra returns null when the extra is absent, and the title then shows as empty.
        var title = intent.getStringExtra("title")
        toolbarTitle.text = title

        // Scoped to this activity, so the same view model instance survives configuration changes.
        evbetoWorldViewModel = ViewModelProviders.of(this).get(EvbetoWorldViewModel::class.java)
        evbetoWorldViewModel.getEvbetoWorldData(this).observe(this, object : Observer<JsonObject> {
            override fun onChanged(t: JsonObject?) {
                // Parses the text of getData().value rather than the callback argument t.
                val evbetoWorldDataModel = Gson().fromJson(
                    evbetoWorldViewModel.getData().value.toString(),
                    EvbetoWorldDataModel::class.java
                )

                // Runs on every emission, so each update replaces the layout manager and adapter.
                rvEvbetoWorld.layoutManager = LinearLayoutManager(this@EvbetoWorldActivity)
                rvEvbetoWorld.adapter = EvbetoWorldAdapter(this@EvbetoWorldActivity)
            }
        })
    }

    private fun onClickView() {

    }
}
