/*
 * Shows the stored monitored numbers in a list, with a button that opens an add dialog and a
 * long-press context menu on each row to delete, edit or toggle a number. onCreateView opens a
 * MonitoredNumberDataSource and fills the adapter from it, and onDestroyView closes it. The
 * context-menu and long-click handlers therefore only work while the view exists. The adapter and
 * data source are static, so each new view replaces them for every caller of getAdapter.
 */
package ch.elsabex.fwapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import ch.elsabex.fwapp.data.MonitoredNumber;
import ch.elsabex.fwapp.data.MonitoredNumberDataSource;
import ch.elsabex.fwapp.gui.MonitoredNumbersAdapter;

import java.util.ArrayList;

/**
 * Fragment for monitored numbers
 */
public class FragmentMonitoredNumbers extends Fragment {
    /**
     * Static and shared by all instances: each onCreateView replaces it, and getAdapter returns
     * whichever adapter was created last.
     */
    private static MonitoredNumbersAdapter adapter;
    private View rootView;
    /**
     * Static as well: opened in onCreateView, closed in onDestroyView, and used by the
     * context-menu and long-click handlers in between.
     */
    private static MonitoredNumberDataSource dataSource;

    public FragmentMonitoredNumbers() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_monitored_numbers, container, false);

        // A fresh data source is created for each view and must be opened before getAllNumbers is
        // called.
        dataSource = new MonitoredNumberDataSource(getActivity());
        dataSource.open();

        adapter = new MonitoredNumbersAdapter(getActivity(), android.R.layout.simple_list_item_1);
        // Copies the query result into a new list before it goes into the adapter.
        ArrayList<MonitoredNumber> numbers = new ArrayList<>(dataSource.getAllNumbers());
        adapter.addAll(numbers);
        adapter.notifyDataSetChanged();

        ListView monitoredNumbersList = rootView.findViewById(R.id.monitoredNumbersListView);
        monitoredNumbersList.setAdapter(adapter);
        // Registering the list makes a long press on a row call onCreateContextMenu and then
        // onContextItemSelected.
        registerForContextMenu(monitoredNumbersList);

        rootView.findViewById(R.id.createNumberButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogFragmentAddMonitoredNumber().show(getFragmentManager(), "AddNumberDialog");
            }
        });

        // Debug
        rootView.findViewById(R.id.createNumberButton).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Prints the database contents via printDb. Returning true consumes the long
                // click, so no ordinary click follows it.
                dataSource.printDb();
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        // Inflates the menu whose item ids (deletenumber, editnumber, toggleNumberState) are
        // handled in onContextItemSelected.
        inflater.inflate(R.menu.contextmenu_fragmentmonitorednumb_active, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the adapter index of the long-pressed row and is used to fetch the
        // matching MonitoredNumber.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        MonitoredNumber number = adapter.getItem(info.position);
        int itemId = item.getItemId();
        if(itemId == R.id.deletenumber) {
            // The row leaves the adapter only when the database delete reports success. Otherwise
            // an error toast is shown and the list stays unchanged.
            if(dataSource.deleteNumberById(number.getId())) {
                Toast.makeText(getActivity(), R.string.fragmentmonitorednumbers_contextmenu_deletenumber_toast, Toast.LENGTH_SHORT).show();
                adapter.remove(number);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), R.string.somethingWentWrong_Toast, Toast.LENGTH_LONG).show();
            }
        } else if(itemId == R.id.editnumber) {
            // Copies the row's id, adapter position, number, label and parser into the dialog
            // arguments under fixed string keys.
            Bundle args = new Bundle();
            args.putInt("id", number.getId());
            args.putInt("position",info.position);
            args.putString("number", number.getNumber());
            args.putString("label", number.getLabel());
            args.putInt("parser", number.getParser());

            DialogFragmentEditMonitoredNumber dialog = new DialogFragmentEditMonitoredNumber();
            dialog.setArguments(args);
            // Uses the same fragment tag as the add dialog.
            dialog.show(getFragmentManager(), "AddNumberDialog");
        } else if(itemId == R.id.toggleNumberState) {
            // Toggles the state of the number -> deactivated/activated
          if(dataSource.toggleActiveStateById(number.getId())) {
              number.setActive(true);
              Toast.makeText(getActivity(), R.string.fragmentmonitorednumbers_contextmenu_activatenumber_toast, Toast.LENGTH_SHORT).show();
          } else {
              number.setActive(false);
              Toast.makeText(getActivity(), R.string.fragmentmonitorednumbers_contextmenu_deactivatenumber_toast, Toast.LENGTH_SHORT).show();
          }
          // Redraws the list so the changed active state becomes visible.
          adapter.notifyDataSetChanged();
        } else {
            // Ids not handled here go to the superclass, and its result is returned.
            return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Returns the MonitoredNumberAdapter
     * @return MonitoredNumberAdapter for this Fragment
     */
    public static MonitoredNumbersAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the static data source, which is the one opened by the most recent onCreateView.
        dataSource.close();
    }
}
