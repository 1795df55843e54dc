/*
 * Shows a mutable list of Exercise objects as cards in a RecyclerView, each with the name, a type
 * label resolved by the owning ExerciseListFragment, and the duration followed by a localized
 * minutes suffix. Rows alternate between two card background colours, chosen from the view type
 * when a holder is created. Taps and long presses are passed back to the fragment. setItems and
 * addItem change only the backing list and never notify the RecyclerView.
 */
package com.solveria.footcoach.view.exercise

import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Exercise

class ExerciseAdapter(var exerciseList: MutableList<Exercise>,
                      val exerciseListFragment: ExerciseListFragment)
    : RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder>() {

    class ExerciseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.txt_name)
        val duration = itemView.findViewById<TextView>(R.id.txt_duration)
        val type = itemView.findViewById<TextView>(R.id.txt_type)
    }

    /**
     * Listeners are set again on every bind, so a recycled row drops the ones left from its
     * earlier position. The long-click lambda returns the value of deleteExercise, which tells the
     * view whether the press was consumed.
     */
    override fun onBindViewHolder(holder: ExerciseViewHolder, position: Int) {
        holder.name.text = exerciseList[position].name
        holder.type.text = exerciseListFragment.getTypeValueFromKey(exerciseList[position].type)
        holder.duration.text = exerciseList[position].duration.toString() + " " + exerciseListFragment.getString(R.string.text_minutes_min)
        holder.itemView.setOnClickListener {
            exerciseListFragment.viewDetailsExercise(exerciseList[position].id_exercise)
        }
        holder.itemView.setOnLongClickListener {
            exerciseListFragment.deleteExercise(exerciseList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_exercise, parent, false)
        // The colour is set only here, at creation. Holders are recycled within their view type,
        // so a card keeps the colour that matches its row's parity.
        if (viewType == 0) {
            v.findViewById<CardView>(R.id.card_exercise_list).setCardBackgroundColor(Color.parseColor("#E9FDFF"))
        } else {
            v.findViewById<CardView>(R.id.card_exercise_list).setCardBackgroundColor(Color.parseColor("#D7FCFF"))
        }
        return ExerciseViewHolder(v)
    }

    /**
     * For example, position 5 gives 5 % 2 = 1 and so the second colour, while position 4 gives 0
     * and the first.
     */
    override fun getItemViewType(position: Int) = position % 2

    override fun getItemCount() = exerciseList.size

    fun setItems(items: MutableList<Exercise>) {
        exerciseList = items
    }

    fun addItem(item: Exercise) {
        exerciseList.add(item)
    }
}
