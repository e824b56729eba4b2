/*
 * Collects form parameters in a HashMap and encodes them as an application/x-www-form-urlencoded
 * body in key order. entries caches the sorted list. Once it exists, new parameters are appended
 * to its end instead of re-sorting, and toRequestBody uses the list as it is. buffer keeps the
 * last encoded text, which APIRequest reuses as a GET query string.
 */
package io.clef.tasks;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortedFormEncodingBuilder {

    private static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Package-visible so APIRequest can read the encoded text after toRequestBody.
     */
    final StringBuilder buffer = new StringBuilder();

    protected HashMap<String,String> params = new HashMap<String, String>();
    /**
     * Null until sortEntries or toRequestBody builds it.
     */
    protected List<Map.Entry<String, String>> entries;


    public SortedFormEncodingBuilder() {

    }

    protected static Comparator<Map.Entry<String, String>> keyComparator = new Comparator<Map.Entry<String, String>>() {
        @Override
        public int compare(Map.Entry<String, String> e1, Map.Entry<String, String> e2) {
            // Uses String.compareTo, so keys are ordered by UTF-16 code units, and uppercase
            // letters sort before lowercase.
            return e1.getKey().compareTo(e2.getKey());
        }
    };

    private SortedFormEncodingBuilder appendEncoded(String name, String value) {
        // The separator is added only between pairs, giving "a=1&b=2" rather than a leading '&'.
        if (buffer.length() > 0) buffer.append('&');
        try {
            buffer.append(URLEncoder.encode(name, "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this branch is not expected to run.
            throw new AssertionError(e);
        }
        return this;
    }

    public SortedFormEncodingBuilder addParam(String key, String value){
        // Pairs with a null key or value are dropped silently.
        if(key!= null && value!= null){

            this.params.put(key,value);

			if(entries!=null) {
				// Appended without sorting, so a parameter added after sortEntries stays at the
				// end of the list.
				entries.add(new AbstractMap.SimpleEntry(key, value));
			}

        }

        return this;
    }

	public SortedFormEncodingBuilder sortEntries() {
		// Copies the map's current entries, so earlier appended entries are replaced by one entry
		// per key.
		this.entries = new ArrayList<Map.Entry<String, String>>(this.params.entrySet());
		Collections.sort(entries, keyComparator);
		return this;
	}

    public final RequestBody toRequestBody() {

        // Clearing first lets toRequestBody be called more than once without duplicating pairs.
        buffer.setLength(0); // body might already be created

        if(this.entries == null){
            this.sortEntries();
        }

        for (Map.Entry<String, String> entry : entries) {
            this.appendEncoded(entry.getKey(), entry.getValue());
        }

        if (buffer.length() == 0) {
			// For example, an empty map yields an empty buffer and ends here, while {b=2, a="x y"}
			// encodes as "a=x+y&b=2".
			throw new IllegalStateException("Form encoded body must have at least one part.");
		}

        byte[] contentBytes = buffer.toString().getBytes(Util.UTF_8);

        return RequestBody.create(formMediaType,contentBytes);

    }

}
