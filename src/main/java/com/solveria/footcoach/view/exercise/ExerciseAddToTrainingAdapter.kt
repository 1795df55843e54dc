/*
 * Shows exercises as alternating-colour cards with a checkbox and tracks which ones are checked.
 * Each card shows the name, the fragment-resolved type and the duration in minutes. The checked
 * exercises live in selectedExercises, which survives row recycling and is matched to rows with
 * equals. getSelectedExercises hands out that live list. removeExercisesSelected drops, in place,
 * every exercise whose id_exercise appears in the given id list. Neither setItems nor
 * removeExercisesSelected notifies the RecyclerView.
 */
package com.solveria.footcoach.view.exercise

import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Exercise

class ExerciseAddToTrainingAdapter(var exerciseList: MutableList<Exercise>,
                                   val exerciseListFragment: ExerciseListFragment)
    : RecyclerView.Adapter<ExerciseAddToTrainingAdapter.ExerciseViewHolder>() {

    /**
     * Holds Exercise objects rather than positions, so a checked state follows its exercise when
     * rows scroll or are recycled.
     */
    private var selectedExercises: ArrayList<Exercise> = ArrayList()

    class ExerciseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.txt_name)
        val duration = itemView.findViewById<TextView>(R.id.txt_duration)
        val type = itemView.findViewById<TextView>(R.id.txt_type)
        val checkBox = itemView.findViewById<CheckBox>(R.id.checked)
    }

    override fun onBindViewHolder(holder: ExerciseViewHolder, position: Int) {
        holder.name.text = exerciseList[position].name
        holder.type.text = exerciseListFragment.getTypeValueFromKey(exerciseList[position].type)
        holder.duration.text = exerciseList[position].duration.toString() + " " + exerciseListFragment.getString(R.string.text_minutes_min)
        // A recycled row shows the tick of the exercise it now holds; the old listener is dropped
        // first so that setting the tick changes no selection. Checking a row adds its exercise and
        // unchecking removes one matching entry, so the list follows the current checkbox states.
        holder.checkBox.setOnCheckedChangeListener(null)
        // For example, a holder first bound at position 0 and later rebound at position 8 is
        // ticked only if the exercise at position 8 is in the list.
        holder.checkBox.isChecked = selectedExercises.contains(exerciseList[position])
        holder.checkBox.setOnCheckedChangeListener {
            _, isChecked ->
            if (isChecked) {
                selectedExercises.add(exerciseList[position])
            } else {
                // remove deletes the first equal entry and does nothing if no entry matches.
                selectedExercises.remove(exerciseList[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_exercise_add_to_training, parent, false)
        if (viewType == 0) {
            v.findViewById<CardView>(R.id.card_exercise_add_to_training)
                    .setCardBackgroundColor(Color.parseColor("#E9FDFF"))
        } else {
            v.findViewById<CardView>(R.id.card_exercise_add_to_training)
                    .setCardBackgroundColor(Color.parseColor("#D7FCFF"))
        }
        return ExerciseViewHolder(v)
    }

    /**
     * Even positions get view type 0 and odd ones get 1. Type 0 selects the first card colour in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = position % 2

    override fun getItemCount() = exerciseList.size

    /**
     * Replacing the list leaves selectedExercises as it was, so earlier ticks stay counted even
     * for exercises that are no longer shown.
     */
    fun setItems(items: MutableList<Exercise>) {
        exerciseList = items
    }

    /**
     * Returns the adapter's own list, not a copy, so later checkbox changes also alter what the
     * caller holds.
     */
    fun getSelectedExercises(): ArrayList<Exercise> {
        return selectedExercises
    }

    fun removeExercisesSelected(exerciseSelected: ArrayList<String>?) {
        // The predicate runs once per exercise, and each run is a contains lookup on the id list,
        // so every exercise with a listed id is removed.
        exerciseList.removeAll { exerciseSelected!!.contains(it.id_exercise) }
    }
}
