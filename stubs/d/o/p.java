/*
 * Stand-in for androidx.lifecycle.Observer under the short name a shrinker gave it, with its one
 * method named a: LiveData.observe takes it.
 */
package d.o;

import androidx.lifecycle.Observer;

public interface p extends Observer<Object> {
    void a(Object obj);

    @Override
    default void onChanged(Object obj) {
        a(obj);
    }
}
