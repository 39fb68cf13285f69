/*
 * Contract for fragments that take a new list of items plus optional extra arguments.
 */
package at.billa.service.fragment;

import java.util.List;

public interface UpdateableFragment<T> {

	void update(List<T> data, Object... params);

}
