/*
 * Twelve column names of a station's survey record, with nothing added to Check here.
 */
package unnamed;

/** The columns of a scanned station that its survey record gives (site, unit, building, floor, room, ...). */
public enum EdfField implements Check {
	SURVEY_NAME, EDF_PALIER, EDF_CNPE, EDF_TRANCHE, EDF_BATIMENT, EDF_PLANCHER, EDF_LOCAL, EDF_INDEX, EDF_NIVEAU,
	EDF_DED, EDF_DATESCAN, SCANNER_MODEL
}
