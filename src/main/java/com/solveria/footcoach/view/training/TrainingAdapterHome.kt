/*
 * RecyclerView adapter that lists trainings on the HomeFragment, showing each one's date and its
 * start and end time. It alternates two card background colours by row parity and, on a tap, hands
 * the row's id_training to HomeFragment.viewDetailsTraining.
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
import com.solveria.footcoach.view.main.HomeFragment
import kotlinx.android.synthetic.main.adapter_training.view.*

class TrainingAdapterHome(var trainingList: List<Training>,
                        val homeFragment: HomeFragment) : RecyclerView.Adapter<TrainingAdapterHome.TrainingViewHolder>() {

    // Keeps the row's date and schedule text views so binding does not look them up again.
    class TrainingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val date: TextView = itemView.date
        val schedule: TextView = itemView.schedule
    }

    override fun onBindViewHolder(holder: TrainingViewHolder, position: Int) {
        with(holder) {
            date.text = trainingList[position].date
            // Start and end times are joined with a dash, so "09:00" and "10:30" show as "09:00 -
            // 10:30".
            schedule.text = trainingList[position].start_time + " - " + trainingList[position].end_time

            itemView.setOnClickListener {
                homeFragment.viewDetailsTraining(trainingList[position].id_training)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainingViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_training, parent, false)

        // Position 4 gives type 0 and position 5 gives type 1. Since holders are recycled per
        // type, the colour chosen here stays matched to the row parity.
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

    // Swaps in a new list for getItemCount and onBindViewHolder to read.
    fun setItems(items: List<Training>) {
        trainingList = items
    }
}
