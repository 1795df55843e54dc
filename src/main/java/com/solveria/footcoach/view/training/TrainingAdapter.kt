/*
 * RecyclerView adapter that lists trainings in a TrainingListFragment, showing each one's date and
 * its start and end time. Rows alternate between two card background colours by position parity,
 * and a tap on a row passes that training's id_training back to the fragment.
 */
package com.solveria.footcoach.view.training

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solveria.footcoach.R
import com.solveria.footcoach.model.Training
import kotlinx.android.synthetic.main.adapter_training.view.*

class TrainingAdapter(var trainingList: List<Training>,
                        val trainingListFragment: TrainingListFragment) : RecyclerView.Adapter<TrainingAdapter.TrainingViewHolder>() {

    // Holds the date and schedule text views looked up once per inflated row.
    class TrainingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val date: TextView = itemView.date
        val schedule: TextView = itemView.schedule
    }

    override fun onBindViewHolder(holder: TrainingViewHolder, position: Int) {
        with(holder) {
            date.text = trainingList[position].date
            // Start and end are joined with a dash, so "18:00" and "19:30" show as "18:00 -
            // 19:30".
            schedule.text = trainingList[position].start_time + " - " + trainingList[position].end_time

            itemView.setOnClickListener {
                trainingListFragment.viewDetailsTraining(trainingList[position].id_training)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainingViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_training, parent, false)

        // viewType is 0 for even positions and 1 for odd ones. Holders are reused only within
        // their view type, so setting the colour once at creation keeps each parity's colour.
        if (viewType == 0) {
            v.card_training_list.setCardBackgroundColor(Color.parseColor("#FFFCE4"))
        } else {
            v.card_training_list.setCardBackgroundColor(Color.parseColor("#FFFACE"))
        }
        return TrainingViewHolder(v)
    }

    override fun getItemViewType(position: Int): Int {
        return (position % 2)
    }

    override fun getItemCount(): Int {
        return trainingList.size
    }

    // Replaces the list that getItemCount and binding read from.
    fun setItems(items: List<Training>) {
        trainingList = items
    }
}
