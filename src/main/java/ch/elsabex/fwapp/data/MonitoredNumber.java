package ch.elsabex.fwapp.data;

/**
 * A sender number whose SMS are parsed with the stored parser code, while it is active.
 */
public class MonitoredNumber {

	private int id;
	private String number;
	private String label;
	private int parser;
	private boolean active;

	public MonitoredNumber(String number, String label, int parser) {
		this.number = number;
		this.label = label;
		this.parser = parser;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getParser() {
		return parser;
	}

	public void setParser(int parser) {
		this.parser = parser;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Same stored row, same number: kept in sets, the same stored numbers always come in the same order. */
	@Override
	public boolean equals(Object other) {
		return other instanceof MonitoredNumber && ((MonitoredNumber) other).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
