/*
 * Plain data holder for one emergency. It is filled either by
 * EmergencyDataSource.cursorToEmergency from a database row or by code such as
 * createRandomEmergency, and it is read by the storage and notification code. Besides getters and
 * setters, it derives display text, a navigation query and a map position from its street, city
 * and coordinate fields.
 */
package ch.elsabex.fwapp.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * Class representing an Emergency
 */
public class Emergency {
    private static final String TAG = "Emergency";

    protected long _id;
    protected boolean _isActive;
    /**
     * Zero doubles as "no coordinate": hasCoordinates treats a zero in either field as absent.
     */
    protected double _lat = 0;
    protected double _long = 0;
    protected Date _date;
    protected String _eventType;
    protected String _street;
    protected String _city;
    /**
     * Unlike the other fields, this one has no underscore and shares its name with the getter
     * isSecondAlarm.
     */
    protected boolean isSecondAlarm;
    protected String _additionalInfo;
    protected String _raw;
    protected String _unit;
    /**
     * Written by setAlarmLevel and read by getAlarmLevels.
     */
    protected String _alarmLevels;
    protected String _tusNr;
    protected String _piketType;
    protected String _squadType;
    /**
     * EmergencyDataSource has no column for this field, so it is not written to the database.
     */
    protected String _googleMapsLink;
    protected String _additionalEventTypeInfo;

    public long getId() {
        return _id;
    }

    public void setId(long id) {
        _id = id;
    }

    public boolean getIsActive() {
        return _isActive;
    }

    public void setIsActive(boolean isActive) {
        _isActive = isActive;
    }

    public double getLat() {
        return _lat;
    }

    public void setLat(double lat) {
        this._lat = lat;
    }

    public double getLong() {
        return _long;
    }

    public void setLong(double _long) {
        this._long = _long;
    }

    public Date getDate() {
        return _date;
    }

    public void setDate(Date _date) {
        this._date = _date;
    }

    public String getEventType() {
        return _eventType;
    }

    public void setEventType(String eventType) {
        this._eventType = eventType;
    }

    public String getStreet() {
        return _street;
    }

    public void setStreet(String street) {
        this._street = street;
    }

    public String getCity() {
        return _city;
    }

    public void setCity(String city) {
        this._city = city;
    }

    public boolean isSecondAlarm() {
        return isSecondAlarm;
    }

    public void setSecondAlarm(boolean isSecondAlarm) {
        this.isSecondAlarm = isSecondAlarm;
    }

    public String getAdditionalInfo() {
        return _additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this._additionalInfo = additionalInfo;
    }

    public void setAddidionalEventTypeInfo(String additionalEventTypeInfo) {
        this._additionalEventTypeInfo = additionalEventTypeInfo;
    }

    public String getRaw() {
        return _raw;
    }

    public void setRaw(String raw) {
        this._raw = raw;
    }

    public String getReadableAddress() {
        // Joins street and city with a newline: "Rathausplatz" and "5000 Aarau" give
        // "Rathausplatz\n5000 Aarau". A null part appears as the text "null".
        return _street + "\n" + _city;
    }

    public String getNavigationQuery() {
        // Replaces spaces with '+' and joins the parts with '+': "Musterweg 1" and "1234
        // Musterdorf" give "Musterweg+1+1234+Musterdorf". A null street or city throws a
        // NullPointerException.
        String navigationQuery = _street.replace(" ", "+");
        navigationQuery += "+"+_city.replace(" ", "+");
        return navigationQuery;
    }

    public boolean hasCoordinates() {
        // Both values must be non-zero, so a point with a latitude of exactly 0 also counts as
        // missing.
        return this._long != 0 && this._lat != 0;
    }

    public LatLng getLatLng() {
        // Returns (0,0) when no coordinates are set, so check hasCoordinates first.
        return new LatLng(_lat, _long);
    }

    public String getUnit() {
        return _unit;
    }

    public void setUnit(String unit) {
        this._unit = unit;
    }

    public String getAlarmLevels() {
        return _alarmLevels;
    }

    public void setAlarmLevel(String alarmLevel) {
        this._alarmLevels = alarmLevel;
    }

    public String getTusNr() {
        return _tusNr;
    }

    public void setTusNr(String tusNr) {
        this._tusNr = tusNr;
    }

    public String getPiketType() {
        return _piketType;
    }

    public void setPiketType(String piketType) {
        this._piketType = piketType;
    }

    public String getSquadType() {
        return _squadType;
    }

    public void setSquadType(String squadType) {
        this._squadType = squadType;
    }

    public String getGoogleMapsLink() {
        return _googleMapsLink;
    }

    public void setGoogleMapsLink(String googleMapsLink) {
        this._googleMapsLink = googleMapsLink;
    }
}
