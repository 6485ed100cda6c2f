/*
 * Response whose data is a list of Note entries, on top of ParentResult's fields.
 */
package com.evladex.ding.dong.school.entry.jsondata;

import com.evladex.ding.dong.school.entry.Note;
import com.evladex.ding.dong.school.utils.http.ParentResult;

import java.util.List;

public class NoteResult extends ParentResult {
	private List<Note> data;

	public List<Note> getData() {
		return data;
	}
}
