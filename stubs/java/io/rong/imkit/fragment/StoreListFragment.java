// Stand-in for RongCloud IMKit (not served by any registry), not the vendor's code: what the conversation
// and conversation-list fragments share, a list of items from the local message store, built in code and
// kept up to date while the fragment is on screen.
package io.rong.imkit.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.MessageStore;

abstract class StoreListFragment<T> extends Fragment implements MessageStore.Observer {
    ListView listView;
    final List<T> items = new ArrayList<>();
    final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return rowView(items.get(position));
        }
    };

    /** The row the list shows for the item. */
    abstract View rowView(T item);

    @Override
    public void onResume() {
        super.onResume();
        MessageStore.get().addObserver(this);
        onStoreChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageStore.get().removeObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
    }
}
