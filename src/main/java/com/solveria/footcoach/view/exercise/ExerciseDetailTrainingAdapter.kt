/*
 * Shows the exercises of a training as cards in a RecyclerView, using ExerciseListFragment to turn
 * type keys into labels, to get the minutes text and to delete exercises. Even and odd rows get
 * different card colours: getItemViewType returns position parity and onCreateViewHolder paints
 * the card once per view type. Because of this, recycled rows keep the right colour without
 * repainting in onBindViewHolder. addItem only appends to exerciseList and sends no change notice,
 * so the RecyclerView shows the new row only after a notify call.
 */
package com.solveria.footcoach.view.exercise

import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solveria.footcoach.R
import com.solveria.footcoach.model.Exercise

class ExerciseDetailTrainingAdapter(var exerciseList: MutableList<Exercise>, val exerciseListFragment: ExerciseListFragment) : RecyclerView.Adapter<ExerciseDetailTrainingAdapter.ExerciseViewHolder>() {


    /**
     * Fills the row from the exercise at this position; the delete button sends the exercise's id,
     * not its position, to the fragment.
     */
    override fun onBindViewHolder(holder: ExerciseViewHolder, position: Int) {
        holder.name.text = exerciseList[position].name
        holder.type.text = exerciseListFragment.getTypeValueFromKey(exerciseList[position].type)
        // A duration of 15 shows as "15 " followed by the localized minutes text.
        holder.duration.text = exerciseList[position].duration.toString() +" "+exerciseListFragment.getString(R.string.text_minutes_min)
        holder.delete_btn.setOnClickListener {
            exerciseListFragment.deleteExerciseFromTraining(exerciseList[position].id_exercise)
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseDetailTrainingAdapter.ExerciseViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_exercise_detail_training, parent, false)
        // Alternate card background colours between even and odd rows
        if (viewType == 0){
            v.findViewById<CardView>(R.id.card_exercise_detail_training).setCardBackgroundColor(Color.parseColor("#E9FDFF"))
        }else{
            v.findViewById<CardView>(R.id.card_exercise_detail_training).setCardBackgroundColor(Color.parseColor("#D7FCFF"))
        }
        return ExerciseViewHolder(v)
    }

    /**
     * Parity doubles as the view type, so position 3 gives 1 and the darker card, while position 4
     * gives 0 and the lighter one.
     */
    override fun getItemViewType(position: Int)=  position%2

    override fun getItemCount() = this.exerciseList.size

    fun addItem(item:Exercise)   {
        exerciseList.add(item)
    }

    /**
     * The set removes repeated ids and keeps first-seen order, so ids [a, b, a] give [a, b].
     */
    fun exercisesIds() : ArrayList<String> {
        return ArrayList(exerciseList.map {it.id_exercise}.toSet())
    }


     /**
      * Finds each child view once per inflated row, so binding does no view lookups.
      */
     class ExerciseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<TextView>(R.id.adapter_name_exercise)
        val duration = itemView.findViewById<TextView>(R.id.adapter_exercise_duration)
        val type = itemView.findViewById<TextView>(R.id.adapter_exercise_type)
        val delete_btn = itemView.findViewById<ImageView>(R.id.delete_btn)
    }
}
