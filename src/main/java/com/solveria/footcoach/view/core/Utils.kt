/*
 * Parses day/month/year date strings, optionally with a 24-hour time, into Joda DateTime values,
 * and provides comparators that order trainings and matches by those dates. Each comparator is a
 * companion object, so the class name itself can be passed where a Comparator is expected. Dates
 * are parsed again on every comparison.
 */
package com.solveria.footcoach.view.core

import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.Training
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object Utils{

    fun parseStringToDateTime(dateString : String): DateTime {
        val formatter = DateTimeFormat.forPattern("dd/MM/yyyy")
        // parseDateTime throws IllegalArgumentException for text that does not fit the pattern,
        // and the comparators below let that exception through.
        return formatter.parseDateTime(dateString)
    }

    fun parseStringToDateTimeHour(dateString : String, hourString : String): DateTime {
        val formatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm")
        // The date and hour are joined with one space so that the text fits the combined pattern.
        return formatter.parseDateTime(dateString+" "+hourString)
    }

    class CompareTrainingsDatesDescending{
        companion object : Comparator<Training> {
            override fun compare(t1: Training, t2: Training): Int {
                // The arguments are parsed in swapped order, so the later date sorts first.
                val date1 = parseStringToDateTime(t2.date)
                val date2 = parseStringToDateTime(t1.date)
                return date1.compareTo(date2)
            }
        }
    }

    class CompareTrainingsDatesAscending{
        companion object : Comparator<Training> {
            override fun compare(t1: Training, t2: Training): Int {
                // Parsed in argument order, so the earlier date sorts first.
                val date1 = parseStringToDateTime(t1.date)
                val date2 = parseStringToDateTime(t2.date)
                return date1.compareTo(date2)
            }
        }
    }

    class CompareMatchsDatesDescending{
        companion object : Comparator<Match> {
            override fun compare(m1: Match, m2: Match): Int {
                // Swapped as in the training comparator, so the most recent match sorts first.
                val date1 = parseStringToDateTime(m2.date)
                val date2 = parseStringToDateTime(m1.date)
                return date1.compareTo(date2)
            }
        }
    }

    class CompareMatchsDatesAscending{
        companion object : Comparator<Match> {
            override fun compare(m1: Match, m2: Match): Int {
                val date1 = parseStringToDateTime(m1.date)
                val date2 = parseStringToDateTime(m2.date)
                return date1.compareTo(date2)
            }
        }
    }

}
