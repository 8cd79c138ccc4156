/*
 * Gson mapping target for one track record: each field binds to the snake_case key in its
 * @SerializedName. The getters and setters only read and write those fields, with no conversion or
 * checks. Fields typed Object take whatever JSON value appears there, so callers must test the
 * runtime type before using them. Ids, counts and durations are kept as String, and Gson's string
 * adapter also stores a JSON number there as its text.
 */
package com.renlavel.fmd.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Track {

@SerializedName("track_id")
@Expose
private String trackId;
@SerializedName("track_title")
@Expose
private String trackTitle;
@SerializedName("track_url")
@Expose
private String trackUrl;
@SerializedName("track_image_file")
@Expose
private String trackImageFile;
@SerializedName("artist_id")
@Expose
private String artistId;
@SerializedName("artist_name")
@Expose
private String artistName;
@SerializedName("artist_url")
@Expose
private String artistUrl;
/**
 * Declared Object, so Gson's object adapter yields null, a String, a Double, a Boolean, a List or
 * a Map, depending on the JSON value.
 */
@SerializedName("artist_website")
@Expose
private Object artistWebsite;
@SerializedName("album_id")
@Expose
private String albumId;
@SerializedName("album_title")
@Expose
private String albumTitle;
@SerializedName("album_url")
@Expose
private String albumUrl;
@SerializedName("license_title")
@Expose
private String licenseTitle;
@SerializedName("license_url")
@Expose
private String licenseUrl;
/**
 * Uses the same Object typing as artistWebsite; a JSON string arrives as a String, and an absent
 * key leaves null.
 */
@SerializedName("track_language_code")
@Expose
private Object trackLanguageCode;
/**
 * Stored as raw text; any parsing into a time span is left to callers, and a non-numeric string is
 * accepted here.
 */
@SerializedName("track_duration")
@Expose
private String trackDuration;
/**
 * Track and disc numbers are strings, so comparing them as text orders "10" before "2".
 */
@SerializedName("track_number")
@Expose
private String trackNumber;
@SerializedName("track_disc_number")
@Expose
private String trackDiscNumber;
/**
 * The fields from here through trackPublisher share the loose Object typing; a JSON number here
 * arrives as a Double, not an Integer.
 */
@SerializedName("track_explicit")
@Expose
private Object trackExplicit;
@SerializedName("track_explicit_notes")
@Expose
private Object trackExplicitNotes;
@SerializedName("track_copyright_c")
@Expose
private Object trackCopyrightC;
@SerializedName("track_copyright_p")
@Expose
private Object trackCopyrightP;
@SerializedName("track_composer")
@Expose
private Object trackComposer;
@SerializedName("track_lyricist")
@Expose
private Object trackLyricist;
@SerializedName("track_publisher")
@Expose
private Object trackPublisher;
/**
 * This field is typed String while its neighbours are Object, so a JSON object or array under this
 * key makes Gson fail the parse instead of accepting it.
 */
@SerializedName("track_instrumental")
@Expose
private String trackInstrumental;
@SerializedName("track_information")
@Expose
private Object trackInformation;
@SerializedName("track_date_recorded")
@Expose
private Object trackDateRecorded;
@SerializedName("track_comments")
@Expose
private String trackComments;
@SerializedName("track_favorites")
@Expose
private String trackFavorites;
/**
 * trackComments, trackFavorites, trackListens and trackInterest are strings; arithmetic on them
 * needs Integer.parseInt or similar, which throws on empty or non-numeric text.
 */
@SerializedName("track_listens")
@Expose
private String trackListens;
@SerializedName("track_interest")
@Expose
private String trackInterest;
@SerializedName("track_bit_rate")
@Expose
private String trackBitRate;
/**
 * Kept as raw text, unlike the recorded date above, which is an Object; no format is enforced.
 */
@SerializedName("track_date_created")
@Expose
private String trackDateCreated;
@SerializedName("track_file")
@Expose
private String trackFile;
@SerializedName("license_image_file")
@Expose
private String licenseImageFile;
@SerializedName("license_image_file_large")
@Expose
private String licenseImageFileLarge;
@SerializedName("license_parent_id")
@Expose
private String licenseParentId;
/**
 * Gson uses the implicit no-arg constructor, so this initializer runs, and a missing tags key
 * leaves null rather than an empty list.
 */
@SerializedName("tags")
@Expose
private List<String> tags = null;
/**
 * Elements are built as TrackGenre objects through that class's own mapping; the same null rule
 * applies when the key is absent.
 */
@SerializedName("track_genres")
@Expose
private List<TrackGenre> trackGenres = null;

/**
 * The accessors below pass values through untouched; none of them trims, validates or copies.
 */
public String getTrackId() {
return trackId;
}

public void setTrackId(String trackId) {
this.trackId = trackId;
}

public String getTrackTitle() {
return trackTitle;
}

public void setTrackTitle(String trackTitle) {
this.trackTitle = trackTitle;
}

public String getTrackUrl() {
return trackUrl;
}

public void setTrackUrl(String trackUrl) {
this.trackUrl = trackUrl;
}

public String getTrackImageFile() {
return trackImageFile;
}

public void setTrackImageFile(String trackImageFile) {
this.trackImageFile = trackImageFile;
}

public String getArtistId() {
return artistId;
}

public void setArtistId(String artistId) {
this.artistId = artistId;
}

public String getArtistName() {
return artistName;
}

public void setArtistName(String artistName) {
this.artistName = artistName;
}

public String getArtistUrl() {
return artistUrl;
}

public void setArtistUrl(String artistUrl) {
this.artistUrl = artistUrl;
}

/**
 * Returns the raw Object that Gson produced; cast it only after an instanceof check.
 */
public Object getArtistWebsite() {
return artistWebsite;
}

public void setArtistWebsite(Object artistWebsite) {
this.artistWebsite = artistWebsite;
}

public String getAlbumId() {
return albumId;
}

public void setAlbumId(String albumId) {
this.albumId = albumId;
}

public String getAlbumTitle() {
return albumTitle;
}

public void setAlbumTitle(String albumTitle) {
this.albumTitle = albumTitle;
}

public String getAlbumUrl() {
return albumUrl;
}

public void setAlbumUrl(String albumUrl) {
this.albumUrl = albumUrl;
}

public String getLicenseTitle() {
return licenseTitle;
}

public void setLicenseTitle(String licenseTitle) {
this.licenseTitle = licenseTitle;
}

public String getLicenseUrl() {
return licenseUrl;
}

public void setLicenseUrl(String licenseUrl) {
this.licenseUrl = licenseUrl;
}

public Object getTrackLanguageCode() {
return trackLanguageCode;
}

public void setTrackLanguageCode(Object trackLanguageCode) {
this.trackLanguageCode = trackLanguageCode;
}

public String getTrackDuration() {
return trackDuration;
}

public void setTrackDuration(String trackDuration) {
this.trackDuration = trackDuration;
}

public String getTrackNumber() {
return trackNumber;
}

public void setTrackNumber(String trackNumber) {
this.trackNumber = trackNumber;
}

public String getTrackDiscNumber() {
return trackDiscNumber;
}

public void setTrackDiscNumber(String trackDiscNumber) {
this.trackDiscNumber = trackDiscNumber;
}

/**
 * May hold a Boolean, String, Double or null, depending on the JSON; no conversion to boolean
 * happens here.
 */
public Object getTrackExplicit() {
return trackExplicit;
}

public void setTrackExplicit(Object trackExplicit) {
this.trackExplicit = trackExplicit;
}

public Object getTrackExplicitNotes() {
return trackExplicitNotes;
}

public void setTrackExplicitNotes(Object trackExplicitNotes) {
this.trackExplicitNotes = trackExplicitNotes;
}

public Object getTrackCopyrightC() {
return trackCopyrightC;
}

public void setTrackCopyrightC(Object trackCopyrightC) {
this.trackCopyrightC = trackCopyrightC;
}

public Object getTrackCopyrightP() {
return trackCopyrightP;
}

public void setTrackCopyrightP(Object trackCopyrightP) {
this.trackCopyrightP = trackCopyrightP;
}

public Object getTrackComposer() {
return trackComposer;
}

public void setTrackComposer(Object trackComposer) {
this.trackComposer = trackComposer;
}

public Object getTrackLyricist() {
return trackLyricist;
}

public void setTrackLyricist(Object trackLyricist) {
this.trackLyricist = trackLyricist;
}

public Object getTrackPublisher() {
return trackPublisher;
}

public void setTrackPublisher(Object trackPublisher) {
this.trackPublisher = trackPublisher;
}

public String getTrackInstrumental() {
return trackInstrumental;
}

public void setTrackInstrumental(String trackInstrumental) {
this.trackInstrumental = trackInstrumental;
}

public Object getTrackInformation() {
return trackInformation;
}

public void setTrackInformation(Object trackInformation) {
this.trackInformation = trackInformation;
}

/**
 * Returns the raw Object, unlike getTrackDateCreated, which is typed String.
 */
public Object getTrackDateRecorded() {
return trackDateRecorded;
}

public void setTrackDateRecorded(Object trackDateRecorded) {
this.trackDateRecorded = trackDateRecorded;
}

public String getTrackComments() {
return trackComments;
}

public void setTrackComments(String trackComments) {
this.trackComments = trackComments;
}

public String getTrackFavorites() {
return trackFavorites;
}

public void setTrackFavorites(String trackFavorites) {
this.trackFavorites = trackFavorites;
}

public String getTrackListens() {
return trackListens;
}

public void setTrackListens(String trackListens) {
this.trackListens = trackListens;
}

public String getTrackInterest() {
return trackInterest;
}

public void setTrackInterest(String trackInterest) {
this.trackInterest = trackInterest;
}

public String getTrackBitRate() {
return trackBitRate;
}

public void setTrackBitRate(String trackBitRate) {
this.trackBitRate = trackBitRate;
}

public String getTrackDateCreated() {
return trackDateCreated;
}

public void setTrackDateCreated(String trackDateCreated) {
this.trackDateCreated = trackDateCreated;
}

/**
 * Returns the stored text as is, or null when the key was absent.
 */
public String getTrackFile() {
return trackFile;
}

public void setTrackFile(String trackFile) {
this.trackFile = trackFile;
}

public String getLicenseImageFile() {
return licenseImageFile;
}

public void setLicenseImageFile(String licenseImageFile) {
this.licenseImageFile = licenseImageFile;
}

public String getLicenseImageFileLarge() {
return licenseImageFileLarge;
}

public void setLicenseImageFileLarge(String licenseImageFileLarge) {
this.licenseImageFileLarge = licenseImageFileLarge;
}

public String getLicenseParentId() {
return licenseParentId;
}

public void setLicenseParentId(String licenseParentId) {
this.licenseParentId = licenseParentId;
}

/**
 * Returns the live list, not a copy, so a caller's edits change this object; it is null when tags
 * were absent.
 */
public List<String> getTags() {
return tags;
}

/**
 * Stores the given reference directly, so later changes to that list show through getTags.
 */
public void setTags(List<String> tags) {
this.tags = tags;
}

public List<TrackGenre> getTrackGenres() {
return trackGenres;
}

/**
 * Replaces the genre list reference without copying or null checks.
 */
public void setTrackGenres(List<TrackGenre> trackGenres) {
this.trackGenres = trackGenres;
}

}
