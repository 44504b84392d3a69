/*
 * Unchecked exception for errors found while parsing a spreadsheet with Apache POI, carrying the
 * offending cell so that handlers can locate it.
 */
package jp.telvoria.util;

import org.apache.poi.ss.usermodel.Cell;

/**
 * POIでパースした際にエラーを検出したことを示す例外です。
 *
 */
public class PoiParseException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    
    private final Cell cell;
    
    public PoiParseException(Cell cell, String message) {
        // Delegates with a null cause.
        this(cell, message, null);
    }
    
    public PoiParseException(Cell cell, String message, Throwable cause) {
        super(message, cause);
        this.cell = cell;
    }
    
    public Cell getCell() {
        return cell;
    }

}
