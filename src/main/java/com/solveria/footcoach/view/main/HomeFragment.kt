/*
 * Shows the coach's upcoming training sessions and lets the coach create one or open one for
 * details. onCreate builds a TrainingListPresenter around this fragment and starts it.
 * onCreateView wires the generate button and the list, shows the spinner and asks for trainings.
 * Results come back through the TrainingListView methods: updateList sorts the sessions, drops
 * past ones and toggles the empty state. A detail screen opened from a row reloads the list when
 * it returns OK or cancelled. trainingAdapter is set in initialise and progressBar in
 * onCreateView, so each must be set before anything reads it.
 */
package com.solveria.footcoach.view.main

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.presenter.training.TrainingListPresenter
import com.solveria.footcoach.view.core.Utils
import com.solveria.footcoach.view.training.TrainingAdapterHome
import com.solveria.footcoach.view.training.TrainingDetailActivity
import com.solveria.footcoach.view.training.TrainingGeneratorActivity
import com.solveria.footcoach.view.training.TrainingListView

import org.joda.time.DateTime

class HomeFragment: Fragment(), TrainingListView {

    /**
     * Request code for the detail screen; onActivityResult acts only on results carrying this code
     * and ignores all others.
     */
    private val TAG_DETAILS_TRAINING_RESULT = 1

    private val TAG = "HomeFragment"

    private lateinit var trainingListPresenter : TrainingListPresenter
    /**
     * Created in initialise rather than onCreateView, so the same adapter is reattached each time
     * the view is rebuilt.
     */
    private lateinit var trainingAdapter: TrainingAdapterHome
    /**
     * Assigned in onCreateView; the show and hide methods read it, so calling them before the
     * first view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressBar


    /**
     * onCreateView attaches trainingAdapter to the RecyclerView, so this must run before the view
     * is first built or that lateinit read throws.
     */
    override fun initialise() {
        trainingAdapter = TrainingAdapterHome(arrayListOf(), this)
    }

    /**
     * The presenter is made once per fragment instance, not once per view, so a rebuilt view
     * reuses it and only calls getTrainings again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trainingListPresenter = TrainingListPresenter(this)
        trainingListPresenter.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_home, container, false)

        //Boton para sesiones de entrenamiento
        val gen_train_btn = view.findViewById<Button>(R.id.generate_session_btn)
        gen_train_btn.setOnClickListener {
            generateTraining()
        }

        //Lista de sesiones
        val rv = view.findViewById<RecyclerView>(R.id.trainings_list_next)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv.adapter = trainingAdapter

        //Obtener sesiones de servidor
        progressBar = view.findViewById<ProgressBar>(R.id.progressBar_trainings_next)

        // Shown before the request so it stays visible until hideRefreshProgressBar is called.
        showRefreshProgressBar()


        //Solicitamos obtener la lista de sesiones
        trainingListPresenter.getTrainings()

        return view
    }


    private fun generateTraining(){
        val intent = Intent(context, TrainingGeneratorActivity::class.java)
        startActivity(intent)
    }

    fun viewDetailsTraining(id:String){
        // context!! throws if the fragment is detached when a row is opened; the adapter receives
        // this fragment when it is built.
        val intent = TrainingDetailActivity.newIntent(context!!,id)
        startActivityForResult(intent,TAG_DETAILS_TRAINING_RESULT)
    }

    /**
     * RESULT_OK shows the deletion-success toast and reloads; RESULT_CANCELED reloads without a
     * toast; any other code only logs and leaves the list unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == TAG_DETAILS_TRAINING_RESULT){
            when(resultCode){
                RESULT_OK ->{
                    //Actualizado correctamente
                    Toast.makeText(context,getString(R.string.success_deleting_training),
                        Toast.LENGTH_SHORT).show()
                    trainingListPresenter.getTrainings()
                }
                RESULT_CANCELED ->{
                    trainingListPresenter.getTrainings()
                    Log.i(TAG,"Operación cancelada")

                }
                else -> {
                    //Error al actualizar
                    Log.i(TAG,"Operación error")

                }

            }
        }
    }

    override fun showRefreshProgressBar() {
        progressBar.visibility = View.VISIBLE
    }


    override fun hideRefreshProgressBar() {
        progressBar.visibility = View.GONE
    }


    override fun updateList(trainingList: List<Training>) {
        //Filtramos entrenamientos por fecha
        //  -Ordenamos primero por fecha
         val trainingListOrdered = trainingList.sortedWith(Utils.CompareTrainingsDatesAscending ).toMutableList()

        // Keeps sessions whose date plus start_time is now or later, and filter keeps the sorted
        // order, so the earliest upcoming session is first. With now at 18:00, a session today at
        // 17:30 is dropped and one at exactly 18:00 is kept, because compareTo returns 0.
        val trainingListOrderedFiltered =
            trainingListOrdered.filter {
                Utils.parseStringToDateTimeHour(it.date, it.start_time).compareTo(
                    DateTime.now()
                ) >= 0
            }.toMutableList()

        trainingAdapter.setItems(trainingListOrderedFiltered)
        // The whole list is replaced at once, so every row is redrawn rather than individual
        // changes.
        trainingAdapter.notifyDataSetChanged()

        // An update that arrives after the view is destroyed (another tab was opened) only fills
        // the adapter; onCreateView asks for the list again when the view comes back.
        if(trainingListOrderedFiltered.isEmpty())  {
            view?.findViewById<TextView>(R.id.emptyState)?.visibility = View.VISIBLE
            // INVISIBLE keeps the header's space in the layout, whereas the empty-state text is
            // hidden with GONE.
            view?.findViewById<LinearLayout>(R.id.title_trainings_container)?.visibility = View.INVISIBLE
        }
        else{
            view?.findViewById<TextView>(R.id.emptyState)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.title_trainings_container)?.visibility = View.VISIBLE
        }

    }
}
