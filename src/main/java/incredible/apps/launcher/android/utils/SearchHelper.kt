/*
 * Lays a search panel over the activity's content view, listing "My location" followed by the
 * cities found for the typed text, and passes a tapped entry to WeatherActivity.onLocationSelect.
 * open inflates and attaches the panel, and close removes it. A non-null panel marks the panel as
 * open and is also what lets late search answers through. Searches run one at a time on a
 * background thread, and their results are posted back to the UI thread.
 */
package incredible.apps.launcher.android.utils

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import incredible.apps.launcher.android.weather.R
import incredible.apps.launcher.android.weather.WeatherActivity
import incredible.apps.launcher.android.weather.api.CitySearchRepository
import incredible.apps.launcher.android.weather.domain.SavedLocation
import java.util.concurrent.Executors

/**
 * The city search panel over the weather screen: "My location" first, then the cities whose
 * names match what is typed; picking one hands it to the activity.
 */
class SearchHelper(private val activity: WeatherActivity) {
    /**
     * A single worker thread, so queued searches run in the order they were typed.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val myLocation = SavedLocation(activity.getString(R.string.w_my_location), useGeoLocation = true)
    private var panel: View? = null
    /**
     * Mirrors the adapter's items, so a click position indexes the entry shown; show updates both
     * together.
     */
    private var results: List<SavedLocation> = listOf(myLocation)

    fun open(v: View) {
        // Calling open again while the panel is open does nothing, so a second panel is never
        // stacked.
        if (panel != null) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val view = LayoutInflater.from(activity).inflate(R.layout.weather_search, content, false)
        val input = view.findViewById<EditText>(R.id.weather_search_input)
        val list = view.findViewById<ListView>(R.id.weather_search_list)
        show(list, listOf(myLocation))
        list.setOnItemClickListener { _, _, position, _ -> activity.onLocationSelect(results[position]) }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) = search(input, list, s.toString().trim())
        })
        content.addView(view)
        panel = view
        input.requestFocus()
    }

    /** Closes the panel; false when it was not open. */
    fun close(): Boolean {
        val view = panel ?: return false
        (activity.getSystemService(InputMethodManager::class.java))?.hideSoftInputFromWindow(view.windowToken, 0)
        (view.parent as ViewGroup).removeView(view)
        panel = null
        return true
    }

    private fun search(input: EditText, list: ListView, query: String) {
        // An empty field or a single letter sends no request and resets the list to My location
        // alone.
        if (query.length < 2) {
            show(list, listOf(myLocation))
            return
        }
        // The repository blocks, so the search runs off the main thread; an answer to an older
        // query is dropped.
        executor.execute {
            val found = try {
                CitySearchRepository.getCityNames(query)
            } catch (e: Exception) {
                Log.e("SearchHelper", "search failed", e)
                // A failed search leaves only My location in the list.
                emptyList()
            }
            activity.runOnUiThread {
                // The answer is dropped when the panel has closed or the trimmed field no longer
                // equals this query; typing "Ber" then "Berl" discards the "Ber" answer if it
                // arrives after the change.
                if (panel != null && input.text.toString().trim() == query) show(list, listOf(myLocation) + found)
            }
        }
    }

    private fun show(list: ListView, locations: List<SavedLocation>) {
        results = locations
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, locations.map { it.name ?: "" })
    }
}
