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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  Implements the custom AlertDialog for editing monitored numbers
 */
public class DialogFragmentEditMonitoredNumber extends DialogFragment {

    //fields for ui elements, typed input and spinner value
    private EditText editTextName;
    private EditText editTextNumber;
    private String userInputLabel;
    private String userInputNumber;
    private Spinner formatSpinner;
    private int id;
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
                .setTitle(R.string.editNumberDialog_title);

        //initialize parser spinner | retrieving the array from all parsers
        formatSpinner = view.findViewById(R.id.addNumberDialog_formatSpinner);
        ParserAdapter adapter = new ParserAdapter(getContext(), android.R.layout.simple_list_item_1);
        adapter.addAll(Parser.ALL_PARSERS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(adapter);

        //locate ui elements after DialogFragment is created
        editTextName = view.findViewById(R.id.addNumberDialog_name);
        editTextNumber = view.findViewById(R.id.addNumberDialog_number);
        negativeButton = view.findViewById(R.id.monitoredNumberDialogFragment_negativeButton);
        positiveButton = view.findViewById(R.id.monitoredNumberDialogFragment_positiveButton);
        // Enabled from the start because the fields are filled with the stored values below.
        positiveButton.setEnabled(true);

        // The caller must supply "id", "label", "number", "parser" and "position". getArguments()
        // is used without a null check.
        final Bundle args = getArguments();
        id = args.getInt("id");

        //fill text fields with current stored values
        editTextName.setText(getArguments().getString("label"));
        editTextNumber.setText(getArguments().getString("number"));
        List<Integer> parsers = new ArrayList<>();
        parsers.addAll(Arrays.asList(Parser.ALL_PARSERS));
        // indexOf(Object) compares the boxed parser value with equals, so this finds the position
        // of the stored parser value. A value not in ALL_PARSERS gives -1.
        formatSpinner.setSelection(parsers.indexOf(getArguments().getInt("parser")));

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
                readTextFields();
                if (!(userInputLabel.isEmpty()) && !(userInputNumber.isEmpty())) {
                    positiveButton.setEnabled(true);
                } else {
                    positiveButton.setEnabled(false);
                }
            }
        };

        //adds listener for changed texts in the EditText fields
        editTextNumber.addTextChangedListener(textWatcher);
        editTextName.addTextChangedListener(textWatcher);

        //initialize save button onClickListener
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MonitoredNumberDataSource dbHandler = new MonitoredNumberDataSource(getActivity());
                MonitoredNumbersAdapter adapter = FragmentMonitoredNumbers.getAdapter();
                dbHandler.open();
                // The fields are filled above before the watcher is attached, so the watcher has
                // not run yet. If the user saves without editing, the input fields stay null until
                // they are read here.
                readTextFields();
                boolean unique = true;
                String toastMessage = getResources().getString(R.string.somethingWentWrong_Toast);
                try {
                    //checks if number is unique before editing it in db
                    if (!(dbHandler.parseNumberForDb(userInputNumber).equals(args.getString("number")))) {
                        for (MonitoredNumber monitoredNumber : dbHandler.getAllNumbers()) {
                            if (monitoredNumber.getNumber().equals(dbHandler.parseNumberForDb(userInputNumber))) {
                                unique = false;
                                toastMessage = getResources().getString(R.string.numberNotUnique_Toast);
                            }
                        }
                    }
                    //instantiate new MonitoredNumber object with updated values
                    MonitoredNumber number = new MonitoredNumber(userInputNumber, userInputLabel, (Integer) formatSpinner.getSelectedItem());
                    //retrieve former active state of monitored number from db
                    number.setActive(dbHandler.getActiveStateById(id));
                    if (unique) {
                        // From here on, unique also means the update succeeded. A false result
                        // from update skips the list refresh and the success toast.
                        unique = dbHandler.update(id, number);
                        // the row shows the number as stored
                        userInputNumber = dbHandler.parseNumberForDb(userInputNumber);
                    }
                } catch (NumberParseException npe) {
                    npe.printStackTrace();
                    // Cleared so the list is not touched after a parse failure.
                    unique = false;
                    toastMessage = getResources().getString(R.string.somethingWentWrong_Toast);
                }

                //write values to GUI list (ListView)
                if (unique) {
                    toastMessage = getResources().getString(R.string.numberUpdatedSuccessfully_Toast);
                    // The list row is changed in place at the position passed by the caller, so
                    // that position must still match the adapter when Save is pressed.
                    adapter.getItem(args.getInt("position")).setLabel(userInputLabel);
                    adapter.getItem(args.getInt("position")).setNumber(userInputNumber);
                    adapter.getItem(args.getInt("position")).setParser((Integer) formatSpinner.getSelectedItem());
                    adapter.notifyDataSetChanged();
                }

                //tells user if operation was successful or not
                Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
                dialog.dismiss();
                dbHandler.close();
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

    //read edited (user input) texts and write them to fields
    private void readTextFields () {
        userInputLabel = editTextName.getText().toString();
        userInputNumber = editTextNumber.getText().toString();
    }

}
