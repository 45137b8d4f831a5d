/*
 * Loads a bundled JSON object that maps keys to lists of strings, read from the app asset
 * packages.zip. getAllApps gets the text through getJSON, which uses getFileFromZip to move the
 * stream to the archive's first entry. IO and parse failures are caught, so callers get an empty
 * or partial map, never an exception.
 */
package incredible.apps.launcher.android.weather

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.ZipInputStream
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object FolderDb {
    private fun getJSON(context: Context, name: String): String {
        return try {
            val istr = context.assets.open("${name}.zip")
            val istr_zip = getFileFromZip(istr)
            // Only the first zip entry is read. The "[]" fallback is not a JSON object, so
            // getAllApps' parse throws and it returns an empty map.
            istr_zip?.bufferedReader()?.use { it.readText() } ?: "[]"
        } catch (e: IOException) {
            e.printStackTrace()
            "[]"
        }
    }

    @Throws(IOException::class)
    fun getFileFromZip(zipFileStream: InputStream): ZipInputStream? {
        val zis = ZipInputStream(zipFileStream)
        // nextEntry moves the stream to the first entry's data. A null result means the archive
        // has no entries.
        return if (zis.nextEntry != null) {
            zis
        } else {
            null
        }
    }

    fun getAllApps(c: Context): HashMap<String, List<String>> {
        val folderList: HashMap<String, List<String>> = HashMap<String, List<String>>()
        val t1 = System.currentTimeMillis()
        try {
            val json_response = getJSON(c, "packages")
            val json = JSONObject(json_response)
            val iter = json.keys()
            while (iter.hasNext()) {
                val bulkSet: MutableList<String> = ArrayList<String>()
                val key = iter.next()
                val j_array: JSONArray = json.getJSONArray(key)
                for (i in 0 until j_array.length()) {
                    bulkSet.add(json.getJSONArray(key).getString(i))
                }
                // Each key is stored once its list is complete. An exception on a later key
                // therefore leaves the earlier keys in the returned map.
                folderList.put(key, bulkSet)
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val t2 = System.currentTimeMillis()
        Log.e("after", "total time:" + (t2 - t1) + " ms of total:" + folderList.size)
        return folderList
    }
}
