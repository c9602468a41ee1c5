/*
 * Builds a dialog that collects a label, a phone number and a parser choice, and saves them as a
 * new monitored number. One TextWatcher keeps the save button disabled until both text fields hold
 * text. The save click compares the parsed number with every stored number, then creates the row,
 * adds it to the list adapter taken from FragmentMonitoredNumbers and reports the outcome in a
 * toast. The data source is opened and closed inside each save click.
 */
package ch.elsabex.fwapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import ch.elsabex.fwapp.data.MonitoredNumber;
import ch.elsabex.fwapp.data.MonitoredNumberDataSource;
import ch.elsabex.fwapp.data.parsers.Parser;
import ch.elsabex.fwapp.gui.MonitoredNumbersAdapter;
import ch.elsabex.fwapp.gui.ParserAdapter;

import com.google.i18n.phonenumbers.NumberParseException;

/**
 *  Implements the custom AlertDialog for adding monitored numbers
 */
public class DialogFragmentAddMonitoredNumber extends DialogFragment {

    //fields for ui elements, typed input and spinner value
    private EditText editTextName;
    private EditText editTextNumber;
    /**
     * The watcher rewrites both input fields on every edit, and the save click reads them, so
     * saving uses the last text typed.
     */
    private String userInputLabel;
    private String userInputNumber;
    /**
     * Holds the spinner's selection as an int, read only when save is clicked.
     */
    private int parser;
    private Spinner formatSpinner;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Sets up AlertDialog and returns it
     *
     * @param savedInstanceState Bundle
     * @return Completed Dialog
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        //set view from .xml layout code for DialogFragment
        final View view = inflater.inflate(R.layout.dialog_monitorednumbers, null);
        builder.setView(view)
                .setTitle(R.string.addNumberDialog_title);

        //initialize parser spinner | retrieving the array from all parsers
        formatSpinner = view.findViewById(R.id.addNumberDialog_formatSpinner);
        ParserAdapter adapter = new ParserAdapter(getContext(), android.R.layout.simple_list_item_1);
        // The spinner items are the entries of Parser.ALL_PARSERS, and the save click casts the
        // selected item to Integer, so those entries must be Integers.
        adapter.addAll(Parser.ALL_PARSERS);
        formatSpinner.setAdapter(adapter);

        //locate ui elements after DialogFragment is created
        editTextName = view.findViewById(R.id.addNumberDialog_name);
        editTextNumber = view.findViewById(R.id.addNumberDialog_number);
        negativeButton = view.findViewById(R.id.monitoredNumberDialogFragment_negativeButton);
        positiveButton = view.findViewById(R.id.monitoredNumberDialogFragment_positiveButton);
        // Both fields start empty, so save starts disabled and only the watcher can enable it.
        positiveButton.setEnabled(false);

        final AlertDialog dialog = builder.create();

        //initialize TextWatcher that listens for text changes and acts according to input
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //checks if input is not empty
                userInputLabel = editTextName.getText().toString();
                userInputNumber = editTextNumber.getText().toString();
                // Only an empty string blocks saving: a label of "Home" with an empty number keeps
                // the button off, while a field holding just a space counts as filled.
                if (!(userInputLabel.isEmpty()) && !(userInputNumber.isEmpty())) {
                    positiveButton.setEnabled(true);
                } else {
                    positiveButton.setEnabled(false);
                }
            }
        };

        //adds listener for changed texts in the EditText fields
        editTextNumber.addTextChangedListener(textWatcher);
        // Both fields share one watcher, so any edit re-reads both texts and the button reflects
        // the pair.
        editTextName.addTextChangedListener(textWatcher);

        //initialize save button onClickListener
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                parser = (Integer) formatSpinner.getSelectedItem();
                boolean unique = true;
                String toastMessage = "";
                MonitoredNumberDataSource dbHandler = new MonitoredNumberDataSource(getActivity());
                // The list adapter comes from a static getter, so the new row appears in the list
                // the fragment already shows.
                MonitoredNumbersAdapter adapter = FragmentMonitoredNumbers.getAdapter();

                dbHandler.open();
                try {
                    //checks if number is unique before adding it to db
                    for (MonitoredNumber monitoredNumber : dbHandler.getAllNumbers()) {
                        // The input is parsed into its stored form before comparing, so two
                        // spellings of the same number count as a duplicate. With no stored
                        // numbers the loop does not run and unique stays true. A parse failure
                        // jumps to the catch.
                        if (monitoredNumber.getNumber().equals(dbHandler.parseNumberForDb(userInputNumber))) {
                            unique = false;
                            toastMessage = getResources().getString(R.string.numberNotUnique_Toast);
                        }
                    }
                    if (unique) {
                        // The row returned by create goes straight into the adapter, so the list
                        // matches the database without a reload.
                        adapter.add(dbHandler.create(userInputLabel, userInputNumber, parser));
                        adapter.notifyDataSetChanged();
                        toastMessage = getResources().getString(R.string.numberCreatedSuccessfully_Toast);
                    }
                } catch (NumberParseException npe) {
                    npe.printStackTrace();
                    // Reached when the number cannot be parsed, so nothing is added and the
                    // generic error toast is shown.
                    toastMessage = getResources().getString(R.string.somethingWentWrong_Toast);
                }
                // Each path above sets a message (duplicate, success or parse error), so the toast
                // is never blank.
                Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
                dbHandler.close();
                // The dialog closes whatever the result, so a duplicate or failed number has to be
                // entered again.
                dialog.dismiss();
            }
        });

        //initialize cancel button onClickListener
        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        return dialog;
    }

}
