/*
 * Robolectric tests of the monitored numbers screen. Numbers are added through the add dialog and
 * are edited, deleted and toggled through the row context menu. Each result is checked both in the
 * rendered list rows and in the stored table, which is read through MonitoredNumberDataSource. The
 * field initializer builds a fresh activity for each test. The helpers click views, run the main
 * looper until idle and then pick up the dialog Robolectric recorded last, so every step finishes
 * before the next assertion.
 */
package ch.elsabex.fwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ch.elsabex.fwapp.data.MonitoredNumber;
import ch.elsabex.fwapp.data.MonitoredNumberDataSource;
import ch.elsabex.fwapp.data.parsers.Parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitored numbers screen, driven through its views, dialogs and context menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitoredNumbersTest {

	/**
	 * JUnit creates a new test instance for each test, so each test starts with its own newly
	 * set-up screen; tests that rebuild the screen reassign this field.
	 */
	private ActivityController<ActMonitoredNumbers> controller = Robolectric.buildActivity(ActMonitoredNumbers.class).setup();

	private ListView list() {
		ListView list = controller.get().findViewById(R.id.monitoredNumbersListView);
		// Without a measure and layout pass the ListView creates no child rows and getChildAt
		// returns null; 480 by 800 is large enough for the few rows used here.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	private String row(int position) {
		View row = list().getChildAt(position);
		// Joins the row's number, station name and parser label, as in "+41 79 123 45 67 | FW
		// Luzern | Luzern, Feuerwehr".
		return text(row, R.id.monitoredNumber) + " | " + text(row, R.id.monitoredNumberStationName) + " | " + text(row, R.id.monitoredNumberSmsParser);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private Dialog openAddDialog() {
		controller.get().findViewById(R.id.createNumberButton).performClick();
		// Idling lets the work posted by the click show the dialog before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static void fill(Dialog dialog, String name, String number) {
		((EditText) dialog.findViewById(R.id.addNumberDialog_name)).setText(name);
		((EditText) dialog.findViewById(R.id.addNumberDialog_number)).setText(number);
	}

	private static void save(Dialog dialog) {
		dialog.findViewById(R.id.monitoredNumberDialogFragment_positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void add(String name, String number, int parserPosition) {
		Dialog dialog = openAddDialog();
		fill(dialog, name, number);
		((Spinner) dialog.findViewById(R.id.addNumberDialog_formatSpinner)).setSelection(parserPosition);
		save(dialog);
	}

	/** A long press on the row, then the context menu entry with this title. */
	private void contextMenu(int position, int titleId) {
		ListView list = list();
		list.showContextMenuForChild(list.getChildAt(position));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		String title = controller.get().getString(titleId);
		// Robolectric presents the context menu as an AlertDialog with a list, so the entry is
		// found by comparing each item's text with the title.
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			if (menu.getListView().getAdapter().getItem(i).toString().equals(title)) {
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no context menu entry " + title);
	}

	private List<String> table() {
		MonitoredNumberDataSource source = new MonitoredNumberDataSource(controller.get());
		source.open();
		List<String> rows = new ArrayList<>();
		for (MonitoredNumber n : source.getAllNumbers()) {
			// Reads straight from the database, giving number, label, parser code and active flag
			// regardless of what the list renders.
			rows.add(n.getNumber() + " | " + n.getLabel() + " | " + n.getParser() + " | " + n.isActive());
		}
		source.close();
		return rows;
	}

	@Test
	public void addStoresTheNormalisedNumberAndRefusesDuplicatesAndUnparsable() {
		add("FW Luzern", "079 123 45 67", 4);
		assertEquals(controller.get().getString(R.string.numberCreatedSuccessfully_Toast), ShadowToast.getTextOfLatestToast());
		// The local number 079 123 45 67 is stored and shown in international form, +41 79 123 45
		// 67.
		assertEquals("+41 79 123 45 67 | FW Luzern | Luzern, Feuerwehr", row(0));

		// +41791234567 is the same number once normalised, so it is refused as a duplicate, and a
		// text with no digits fails to parse.
		add("Doppelt", "+41791234567", 0);
		assertEquals(controller.get().getString(R.string.numberNotUnique_Toast), ShadowToast.getTextOfLatestToast());
		add("Unlesbar", "Feuerwehr", 0);
		assertEquals(controller.get().getString(R.string.somethingWentWrong_Toast), ShadowToast.getTextOfLatestToast());
		// Only the first entry reached the table, and a new number starts active.
		assertEquals(List.of("+41 79 123 45 67 | FW Luzern | " + Parser.LU_FIRE + " | true"), table());

		// leaving and reopening the screen
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(ActMonitoredNumbers.class).setup();
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("+41 79 123 45 67 | FW Luzern | Luzern, Feuerwehr", row(0));

		// the screen's views go with its fragment
		FragmentManager fragments = controller.get().getSupportFragmentManager();
		// commitNow removes the fragment synchronously, so the list view is already gone on the
		// next line.
		fragments.beginTransaction().remove(fragments.getFragments().get(0)).commitNow();
		assertNull(controller.get().findViewById(R.id.monitoredNumbersListView));
	}

	@Test
	public void saveStaysDisabledWhileAFieldIsEmpty() {
		Dialog dialog = openAddDialog();
		Button save = dialog.findViewById(R.id.monitoredNumberDialogFragment_positiveButton);
		// Save is enabled only while both name and number are non-empty, which is checked here in
		// each combination.
		assertFalse(save.isEnabled());
		fill(dialog, "FW Zug", "");
		assertFalse(save.isEnabled());
		fill(dialog, "FW Zug", "041 123 45 67");
		assertTrue(save.isEnabled());
		fill(dialog, "", "041 123 45 67");
		assertFalse(save.isEnabled());
	}

	@Test
	public void editFillsTheDialogAndUpdatesRowAndTable() {
		add("FW Zug", "041 123 45 67", 11);
		contextMenu(0, R.string.contextmenu_edit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("FW Zug", ((EditText) dialog.findViewById(R.id.addNumberDialog_name)).getText().toString());
		// The dialog shows the stored, normalised number and selects the stored parser, which
		// position 11 set to ZG_FIRE.
		assertEquals("+41 41 123 45 67", ((EditText) dialog.findViewById(R.id.addNumberDialog_number)).getText().toString());
		assertEquals(Parser.ZG_FIRE, ((Spinner) dialog.findViewById(R.id.addNumberDialog_formatSpinner)).getSelectedItem());

		fill(dialog, "FW Schwyz", "041 765 43 21");
		((Spinner) dialog.findViewById(R.id.addNumberDialog_formatSpinner)).setSelection(7);
		save(dialog);
		assertEquals(controller.get().getString(R.string.numberUpdatedSuccessfully_Toast), ShadowToast.getTextOfLatestToast());
		assertEquals("+41 41 765 43 21 | FW Schwyz | Schwyz, Feuerwehr", row(0));
		assertEquals(List.of("+41 41 765 43 21 | FW Schwyz | " + Parser.SZ_FIRE + " | true"), table());

		// a second edit that keeps the number
		contextMenu(0, R.string.contextmenu_edit);
		dialog = ShadowDialog.getLatestDialog();
		// Keeping the row's own number must not count as a duplicate of itself.
		fill(dialog, "FW Brunnen", "+41 41 765 43 21");
		save(dialog);
		assertEquals(controller.get().getString(R.string.numberUpdatedSuccessfully_Toast), ShadowToast.getTextOfLatestToast());
		assertEquals("+41 41 765 43 21 | FW Brunnen | Schwyz, Feuerwehr", row(0));

		// the rows keep their order when the screen is built again, so an edit saved after the
		// screen was recreated changes the row that was long-pressed
		add("FW Zug", "041 123 45 67", 11);
		add("FW Zürich", "044 222 33 44", 12);
		List<String> rows = List.of(row(0), row(1), row(2));
		for (int i = 0; i < 3; i++) {
			// Three rebuilds in a row must keep the same order, because the row to edit is chosen
			// by its position.
			controller.recreate();
			assertEquals(rows, List.of(row(0), row(1), row(2)));
		}
		contextMenu(0, R.string.contextmenu_edit);
		// The screen is rebuilt while the edit dialog is open, and saving afterwards must still
		// update row 0, the row long-pressed before, and leave rows 1 and 2 unchanged.
		controller.recreate();
		dialog = ShadowDialog.getLatestDialog();
		fill(dialog, "FW Neu", "+41 41 765 43 21");
		save(dialog);
		assertEquals(List.of("+41 41 765 43 21 | FW Neu | Schwyz, Feuerwehr", rows.get(1), rows.get(2)), List.of(row(0), row(1), row(2)));
		assertEquals("+41 41 765 43 21 | FW Neu | " + Parser.SZ_FIRE + " | true", table().get(0));
	}

	@Test
	public void deleteRemovesRowAndTableEntry() {
		add("FW Uri", "041 123 45 67", 10);
		contextMenu(0, R.string.contextmenu_delete);
		// A deletion shows its toast, empties the adapter and leaves no stored row.
		assertEquals(controller.get().getString(R.string.fragmentmonitorednumbers_contextmenu_deletenumber_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list().getAdapter().getCount());
		assertTrue(table().isEmpty());
	}

	@Test
	public void toggleDeactivatesAndActivatesWithGreyedRow() {
		add("FW Uri", "041 123 45 67", 10);
		// Colour of an active row's number text; the greyed colour marks an inactive row.
		int active = controller.get().getResources().getColor(R.color.common_google_signin_btn_text_dark_focused);
		int greyed = controller.get().getResources().getColor(R.color.common_google_signin_btn_text_dark_disabled);

		contextMenu(0, R.string.contextmenu_toggle);
		assertEquals(controller.get().getString(R.string.fragmentmonitorednumbers_contextmenu_deactivatenumber_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(greyed, ((TextView) list().getChildAt(0).findViewById(R.id.monitoredNumber)).getCurrentTextColor());
		// The toggle flips only the active flag, while number, label and parser code stay the
		// same.
		assertEquals(List.of("+41 41 123 45 67 | FW Uri | " + Parser.UR_FIRE + " | false"), table());

		contextMenu(0, R.string.contextmenu_toggle);
		assertEquals(controller.get().getString(R.string.fragmentmonitorednumbers_contextmenu_activatenumber_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(active, ((TextView) list().getChildAt(0).findViewById(R.id.monitoredNumber)).getCurrentTextColor());
		assertEquals(List.of("+41 41 123 45 67 | FW Uri | " + Parser.UR_FIRE + " | true"), table());

		// read back by its id, the number keeps that id and its state
		MonitoredNumberDataSource source = new MonitoredNumberDataSource(controller.get());
		source.open();
		MonitoredNumber stored = source.getAllNumbers().iterator().next();
		MonitoredNumber byId = source.getById(stored.getId());
		source.close();
		assertEquals(stored.getId(), byId.getId());
		assertTrue(byId.isActive());
	}
}
