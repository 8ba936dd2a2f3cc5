/*
 * Holds reader state in static fields shared by all callers: screen and content sizes, scale and
 * zoom, display flags, analytics settings and the page data list. Callers set the sizes and the
 * scale through the setters, and getWidthSpace and getHeightSpace combine them into centring
 * margins. The page list stored by setDataList holds entries whose fields are split on "#&~" and
 * ":"; the text before the first separator is the page name, and a third field of "1" or "2" marks
 * a page shown alone. isSinglePage, getTwoPage and the page-number methods all read that list, so
 * it must be set before they are called. reset returns most fields to their start values.
 */
package com.symetor.maestro.data;

import android.util.Log;

import com.symetor.maestro.other.InfoPoint;

public class ReaderValues {
	/**
	 * The query ends with an open tag[]= parameter, so callers append the tag value directly to
	 * this string.
	 */
	public static final String PAGE_HOLDER_URL = "http://pageholder.example/connecter/reader_get_pageholder.php?tag[]=";

	/**
	 * These stay 0 until setScreenSize and setContentSize run; with a content width of 0,
	 * getWidthSpace returns half the screen width.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	private static int contentWidth = 0;
	private static int contentHeight = 0;

	private static String layerType;

	private static boolean isDestroy = false;
	private static boolean isRotation = false;
	private static boolean isShake = false;
	private static boolean isBackgroundSizeWrong;

	private static boolean isDownsample = true;

	private static boolean isTwoPage = true;
	private static boolean isRight = false;

	private static boolean isComic = false;
	private static boolean isComicFullPage = true;

	private static boolean isHighlight = false;

	private static boolean havePageHolder = false;

	private static boolean isZoomMode = false;

	private static boolean isTablet = false;

	private static boolean GAEnablePageTrack = false;

	private static String GAAccount;
	private static String GAIssue;

	private static String language = "en";

	/**
	 * rateSize is the factor returned by both getScaleSize and getRateSize; zoomSize is stored
	 * separately and takes no part in the margin calculations.
	 */
	private static float rateSize = (float) 1.0;
	private static float zoomSize = (float) 1.0;

	private static String orientation = "T";

	/**
	 * Each dataList entry is one page record; dataNameList holds only the page names and is
	 * rebuilt on every setDataList call.
	 */
	private static String[] dataList;
	private static String[] dataNameList;
	private static String[] pageholderList;
	private static String[] comicDataList;
	private static String[] comicEffectDataList;
	private static InfoPoint gpsName;

	private static String filePathInPageHolder;

	/**
	 * Restores the flags, sizes, page list and analytics strings; rateSize, language, gpsName, the
	 * comic lists, pageholderList and filePathInPageHolder keep their current values.
	 */
	public static void reset() {
		isComicFullPage = true;
		isDownsample = true;
		isTwoPage = false;
		isComic = false;

		isDestroy = false;
		isRotation = false;

		isHighlight = false;
		isRight = false;
		isShake = false;

		GAEnablePageTrack = false;

		havePageHolder = false;

		isZoomMode = false;
		isTablet = false;

		zoomSize = 1;

		orientation = "T";

		screenWidth = 0;
		screenHeight = 0;
		contentWidth = 0;
		contentHeight = 0;

		dataList = null;
		dataNameList = null;

		layerType = "";

		GAAccount = "";
		GAIssue = "";

		setBackgroundSizeWrong(false);
	}

	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public static void setContentSize(int width, int height) {
		contentWidth = width;
		contentHeight = height;
		Log.d("debug_pmt", " setContentSize::" + contentWidth + ","
				+ contentHeight);
	}

	public static int getContentWidth() {
		return contentWidth;
	}

	public static int getContentHeight() {
		return contentHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Margin left on each side when content is centred horizontally, with a spread counting two
	 * content widths. For example, screen 1080, content 500 and scale 1 give (1080 - 1000) / 2 =
	 * 40 for a spread and (1080 - 500) / 2 = 290 otherwise; content wider than the screen gives a
	 * negative result.
	 */
	public static int getWidthSpace(boolean isSpread) {
		if (isSpread) {
			return (getScreenWidth() - (int) (2 * getScaleSize() * getContentWidth())) / 2;
		} else {
			return (getScreenWidth() - (int) (getScaleSize() * getContentWidth())) / 2;
		}
	}

	/**
	 * Vertical counterpart of getWidthSpace, always for a single content height.
	 */
	public static int getHeightSpace() {
		return (getScreenHeight() - (int) (getScaleSize() * getContentHeight())) / 2;
	}

	public static boolean isDestroy() {
		return isDestroy;
	}

	public static boolean havePageHolder() {
		return havePageHolder;
	}

	public static void setPageHolder(boolean have) {
		havePageHolder = have;
	}

	public static boolean isRotation() {
		return isRotation;
	}

	public static void setRotation(boolean rotation) {
		isRotation = rotation;
	}

	public static boolean isTablet() {
		return isTablet;
	}

	public static void setTablet(boolean tablet) {
		isTablet = tablet;
	}

	public static void setDestroy(boolean destroy) {
		isDestroy = destroy;
	}

	public static boolean isShaker() {
		return isShake;
	}

	public static void setShaker(boolean shaker) {
		isShake = shaker;
	}

	public static boolean isDownsample() {
		return isDownsample;
	}

	public static void setDownsample(boolean downsampe) {
		isDownsample = downsampe;
	}

	public static boolean isTwoPage() {
		return isTwoPage;
	}

	public static void setTwoPage(boolean two_page) {
		isTwoPage = two_page;
	}

	public static boolean isRight() {
		return isRight;
	}

	public static void setRight(boolean right) {
		isRight = right;
	}

	public static void setComic(boolean comic) {
		isComic = comic;
	}

	public static boolean isComic() {
		return isComic;
	}

	public static void setComicFullPage(boolean fullpage) {
		isComicFullPage = fullpage;
	}

	public static boolean isComicFullPage() {
		return isComicFullPage;
	}

	public static void setZoomMode(boolean mode) {
		isZoomMode = mode;
	}

	public static boolean isZoomMode() {
		return isZoomMode;
	}

	public static void setHighlight(boolean have) {
		isHighlight = have;
	}

	public static boolean isHighlight() {
		return isHighlight;
	}

	public static void setOrientation(String orien) {
		orientation = orien;
	}

	public static String getOrientation() {
		return orientation;
	}

	public static void setGpsName(InfoPoint gpsname) {
		gpsName = gpsname;
	}

	public static InfoPoint getGpsName() {
		return gpsName;
	}

	/**
	 * Keeps the text before the first "/pageholder/" only when the marker is followed by more
	 * text. "a/pageholder/b.jpg" stores "a", but split drops the trailing empty part of
	 * "a/pageholder/", so that path and any path without the marker leave the previous value
	 * unchanged.
	 */
	public static void setFilePathInPageHolder(String path) {
		String str[] = path.split("/pageholder/");
		if (str != null && str.length > 1) {
			filePathInPageHolder = str[0];
		}
	}

	public static String getFilePathInPageHolder() {
		return filePathInPageHolder;
	}

	public static void setRate(float rate) {
		rateSize = rate;
	}

	public static void setLayerType(String type) {
		layerType = type;
	}

	public static String getLayerType() {
		return layerType;
	}

	public static void setGAEnablePageTrack(boolean isTrack) {
		GAEnablePageTrack = isTrack;
	}

	public static boolean GAEnablePageTrack() {
		return GAEnablePageTrack;
	}

	public static void setGAAccount(String account) {
		GAAccount = account;
	}

	public static String getGAAccount() {
		return GAAccount;
	}

	public static void setGAIssue(String issue) {
		GAIssue = issue;
	}

	public static String getGAIssue() {
		return GAIssue;
	}

	public static void setLanguage(String lan) {
		language = lan;
	}

	public static String getLanguage() {
		return language;
	}

	public static void setZoomSize(float zoom) {
		zoomSize = zoom;
	}

	public static float getScaleSize() {
		return rateSize;
	}

	public static float getRateSize() {
		return rateSize;
	}

	public static float getZoomSize() {
		return zoomSize;
	}

	/**
	 * Builds the name list from the text before the first "#&~" and then the first ":" of each
	 * entry. For example, ["p1:a#&~x", "p2#&~y#&~1"] gives ["p1", "p2"].
	 */
	public static void setDataList(String[] data_list) {
		dataList = data_list;

		String joinedNames = "";
		if (dataList != null) {
			for (int i = 0; i < dataList.length; i++) {
				String parts[] = dataList[i].split("#&~");
				if (parts != null) {
					String nameParts[] = parts[0].split(":");
					if (joinedNames.equals("")) {
						joinedNames = nameParts[0];
					} else {
						joinedNames = joinedNames + "#&~" + nameParts[0];
					}
				}
			}
		}

		// A null or empty list leaves joinedNames as "", and splitting it yields a one-element
		// array holding "", so getPageNum then reports a total of 1.
		dataNameList = joinedNames.split("#&~");
	}

	public static String[] getDataNameList() {
		return dataNameList;
	}

	public static String[] getDataList() {
		return dataList;
	}

	public static String[] getComicDataList() {
		return comicDataList;
	}

	public static void setComicDataList(String[] arg) {
		comicDataList = arg;
	}

	public static String[] getComicEffectDataList() {
		return comicEffectDataList;
	}

	public static void setComicEffectDataList(String[] arg) {
		comicEffectDataList = arg;
	}

	/**
	 * ":" is turned into "#&~" so that a single split cuts the name off at whichever separator
	 * comes first; "" is returned when there is no list.
	 */
	public static String getFirstPage() {
		String[] data_list = getDataList();
		if (data_list != null && data_list.length > 0) {
			String temp = data_list[0];
			if (temp != null) {
				temp = temp.replace(":", "#&~");
				String[] data = temp.split("#&~");
				if (data != null) {
					return data[0];
				}
			}
		}
		return "";
	}

	/**
	 * Needs at least two entries and returns the names of the first two, or null otherwise.
	 */
	public static String[] getFirstPageForTwoPage() {
		String[] data_list = getDataList();
		if (data_list != null && data_list.length > 1) {
			String temp_l = data_list[0];
			String temp_r = data_list[1];
			if (temp_l != null && temp_r != null) {
				temp_l = temp_l.replace(":", "#&~");
				temp_r = temp_r.replace(":", "#&~");

				String[] l_data = temp_l.split("#&~");
				String[] r_data = temp_r.split("#&~");
				if (l_data != null && r_data != null) {
					String[] set_data = new String[2];

					set_data[0] = l_data[0];
					set_data[1] = r_data[0];

					boolean is_single = false;

					String single_mode;
					// A first page flagged to be shown alone gets an empty right half.
					single_mode = isSinglePage(set_data[0]);
					if (!single_mode.equals("0")) {
						is_single = true;
					}

					if (is_single) {
						set_data[1] = "";
					}

					return set_data;

				}
			}
		}

		return null;
	}

	/**
	 * Returns "1" or "2" from the third field of the first entry naming the page, and "0" when no
	 * entry does. An entry is first picked by substring, then confirmed by an exact name match on
	 * a comma item within a field; a substring hit that fails the exact match lets the scan
	 * continue. For example, "p3#&~z#&~2" with "p3" gives "2".
	 */
	public static String isSinglePage(String pagename) {
		boolean is_single = false;
		String single_mode = "0";
		String[] data_list = getDataList();
		if (data_list != null) {
			for (int i = 0; i < data_list.length; i++) {
				if (data_list[i].contains(pagename)) {
					// Writes the stripped entry back into the shared dataList array, so carriage
					// returns stay removed for later readers.
					data_list[i] = stripCarriageReturns(data_list[i]);
					String[] str = data_list[i].split("#&~");
					if (str != null && str.length > 2) {
						// Only entries with at least three fields and a flag of "1" or "2" can
						// mark a page as single.
						if (str[2].equals("1") || str[2].equals("2")) {
							for (int k = 0; k < str.length; k++) {
								if (str[k].contains(pagename)) {
									String[] items = str[k].split(",");
									if (items != null) {
										for (int l = 0; l < items.length; l++) {
											if (items[l].contains(pagename)) {
												String[] nameParts = items[l]
														.split(":");
												if (nameParts[0].equals(pagename)) {
													is_single = true;
													if (str[2].equals("1")) {
														single_mode = "1";
													} else {
														single_mode = "2";
													}
													break;
												}
											}
										}
									}

									if (is_single) {
										break;
									}
								}
							}
						}
					}
					if (is_single) {
						break;
					}
				}
			}
		}

		return single_mode;
	}

	/**
	 * Pairs the page by walking entries left, right, left. A flagged entry makes the next one
	 * start on the left again. With A, B flagged, C, the pairs are A with B, then C on the left.
	 * Returns null if the name is not found or there are fewer than two entries.
	 */
	public static String[] getTwoPage(String pagename) {
		String[] two_page = new String[2];

		boolean is_single = false;

		String single_mode;
		single_mode = isSinglePage(pagename);
		if (!single_mode.equals("0")) {
			is_single = true;
		}

		// A single page is returned as [name, ""] without looking at its position in the list.
		if (is_single) {
			two_page[0] = pagename;
			two_page[1] = "";
		} else {
			String[] data_list = getDataList();
			if (data_list != null && data_list.length > 1) {
				boolean left = true;

				for (int i = 0; i < data_list.length; i++) {
					String temp = data_list[i];
					// As in getFirstPage, the name is cut off at the first ":" or "#&~".
					temp = temp.replace(":", "#&~");
					String[] data = temp.split("#&~");

					if (data[0].equals(pagename)) {
						if (left) {
							two_page[0] = pagename;
							// With unflagged entries A, B, C, the page C falls on the left and is
							// last, so the result is [C, ""].
							if (data_list.length > (i + 1)) {
								String nextEntry = data_list[i + 1];
								nextEntry = nextEntry.replace(":", "#&~");
								String[] nextData = nextEntry.split("#&~");

								two_page[1] = nextData[0];
							} else {
								two_page[1] = "";
							}
						} else {
							// left starts as true and index 0 is always checked on the left, so
							// the right-hand branch is reached only when i is at least 1.
							String previousEntry = data_list[i - 1];
							previousEntry = previousEntry.replace(":", "#&~");
							String[] previousData = previousEntry.split("#&~");

							two_page[0] = previousData[0];
							two_page[1] = pagename;
						}

						return two_page;
					}

					left = !left;
					// The flag is read from the raw entry, without the ":" replacement, so a
					// flagged entry forces the following one back onto the left.
					data = data_list[i].split("#&~");
					if (data != null && data.length > 2) {
						if (data[2].equals("1") || data[2].equals("2")) {
							left = true;
						}
					}
				}

				// The name matched no entry.
				return null;
			} else {
				return null;
			}
		}

		return two_page;
	}

	/**
	 * Maps the page's 1-based position onto the screen width. With width 1000, ten names and the
	 * page third, the result is 1000 * 3 / 10 = 300; a name that is not found counts as position
	 * 1.
	 */
	public static int getPageNum_old_version(String pagename) {
		int page_num = 0;

		String[] data_list = getDataList();
		if (data_list != null && data_list.length > 0) {
			if (data_list[0] != null) {
				int num = 1;
				for (int i = 0; i < data_list.length; i++) {
					if (data_list[i].contains(pagename)) {
						String temp = data_list[i];
						temp = temp.replace(":", "#&~");
						String[] data = temp.split("#&~");

						for (int k = 0; k < data.length; k++) {
							if (data[k].equals(pagename)) {
								// Setting k and i to their limits ends both loops at the first
								// exact match of any field.
								num = i + 1;
								k = data.length;
								i = data_list.length;
							}
						}
					}
				}
				page_num = (int) ((float) getScreenWidth() * num / getDataNameList().length);
			}
		}

		return page_num;
	}

	/**
	 * Returns {total names, 1-based position}, or {1, 1} when the list is null, empty or starts
	 * with null. For example, a page fourth of twelve gives {12, 4}.
	 */
	public static int[] getPageNum(String pagename) {
		int num = 1;
		int page_num[] = { 1, 1 };

		String[] data_list = getDataList();
		if (data_list != null && data_list.length > 0) {
			if (data_list[0] != null) {
				for (int i = 0; i < data_list.length; i++) {
					if (data_list[i].contains(pagename)) {
						String temp = data_list[i];
						temp = temp.replace(":", "#&~");
						String[] data = temp.split("#&~");

						for (int k = 0; k < data.length; k++) {
							if (data[k].equals(pagename)) {
								num = i + 1;
								k = data.length;
								i = data_list.length;
							}
						}
					}
				}
				page_num[0] = getDataNameList().length;
				page_num[1] = num;
			}
		}

		return page_num;
	}

	public static String getPageName(int i) {
		String[] data_list = getDataList();
		// dataList must already be set; an index outside 0 to length - 1 yields "".
		if (data_list.length > i && i >= 0) {
			String[] data = data_list[i].replace(":", "#&~").split("#&~");
			return data[0];
		} else {
			return "";
		}
	}

	// Strips carriage returns from the given text
	public static String stripCarriageReturns(String data) {
		// Builds a new string by repeated concatenation, keeping every character except code 13.
		String stripped = "";
		for (int i = 0; i < data.length(); i++) {
			if (data.codePointAt(i) != 13) {
				stripped += data.charAt(i);
			}
		}
		return stripped;
	}

	public static boolean isBackgroundSizeWrong() {
		return isBackgroundSizeWrong;
	}

	public static void setBackgroundSizeWrong(boolean isBackgroundSizeWrong) {
		ReaderValues.isBackgroundSizeWrong = isBackgroundSizeWrong;
	}
}
