/*
 * Wraps Apache POI workbook work: loading a workbook, reading typed values from cells, copying
 * rows with their styles, comments, links, values and merged regions, and writing nullable values
 * into cells. Each typed reader has a Cell form that does the reading and a Row form that looks up
 * the cell by column index and delegates to it. Read failures are wrapped in PoiParseException.
 * The Cell form adds the cell type and a text rendering from getStringAnyway, and the Row form
 * adds the column index and its letter from toCellNumString. The OrNull and date readers return
 * null for a missing or blank cell, and they read text from string cells or from formulas whose
 * cached result is text.
 */
package jp.telvoria.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import jp.telvoria.calendar.SDateTime;
import jp.telvoria.text.HexFormatUtils;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellPropertyType;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellUtil;

/**
 * POIのユーティリティクラスです。
 *
 */
public final class PoiUtils {
    /**
     * No instances; every member is static.
     */
    private PoiUtils() {
    }

    /**
     * ファイル名を指定して読み込みを行います。
     * @param filename
     * @return
     * @throws IOException
     */
    public static Workbook readBook(String filename) throws IOException {
        // The inner readBook closes the stream as well, and closing an already closed
        // FileInputStream has no further effect.
        try (FileInputStream is = new FileInputStream(filename)) {
            return readBook(is);
        }
    }

    /**
     * 入力ストリームを指定して読み込みを行います。
     * is は読み込み後にクローズされます。
     * @param is
     * @return
     * @throws IOException
     */
    public static Workbook readBook(InputStream is) throws IOException {
        // WorkbookFactory chooses the format from the stream content, so one method reads both
        // .xls and .xlsx; the finally closes the stream even when parsing throws.
        try {
            return WorkbookFactory.create(is);
        } finally {
            is.close();
        }
    }

    /**
     * 文字列セルのデータを取得します。
     * 文字列以外の場合はnullが返ります。
     * 空文字("")もnullを返します。
     * @param cell
     * @return
     */
    public static String getString(Cell cell) {
        if (cell == null) return null;

        // getRichStringCellValue throws for cells POI cannot read as text, such as numeric ones,
        // and that failure is wrapped with the type and a text form of the value; a blank cell
        // yields "" and therefore null.
        try {
            // 文字列値の場合
            String s = cell.getRichStringCellValue().getString();
            if ("".equals(s)) s = null;
            return s;

        } catch (Exception e) {
            final CellType type = cell.getCellType();
            throw new PoiParseException(cell,
                    "cellType=" + getCellTypeString(type) + ", value=" + getStringAnyway(cell),
                    e);
        }
    }
    /**
     * Row.getCell gives null for a column with no cell, which getString turns into null; any
     * failure is rewrapped with the index and its column letter, e.g. 27 as "AB".
     */
    public static String getString(Row row, int cellnum) {
        Cell cell = row.getCell(cellnum);
        try {
            return getString(cell);
        } catch (Exception e) {
            throw new PoiParseException(cell, "cellNum=" + cellnum + " (" + toCellNumString(cellnum) + "列)", e);
        }
    }

    /**
     * ブール型のセルデータを取得します。
     * ブール型以外の場合は例外を発生させます。
     * @param cell
     * @return
     */
    public static Boolean getBoolean(Cell cell) {
        // Only cells POI can read as boolean succeed; any other type throws inside POI and is
        // rewrapped here.
        try {
            return cell.getBooleanCellValue();
        } catch (Exception e) {
            final CellType type = cell.getCellType();
            throw new PoiParseException(cell,
                    "cellType=" + getCellTypeString(type) + ", value=" + getStringAnyway(cell),
                    e);
        }
    }
    /**
     * Unboxes the Boolean from getBoolean(Cell) into a primitive.
     */
    public static boolean getBoolean(Row row, int cellnum) {
        Cell cell = row.getCell(cellnum);
        try {
            return getBoolean(cell);
        } catch (Exception e) {
            throw new PoiParseException(cell, "cellNum=" + cellnum + " (" + toCellNumString(cellnum) + "列)", e);
        }
    }

    /**
     * 整数型のセルデータを取得します。
     * 整数以外の場合はintにキャストします。
     * @param cell
     * @return
     */
    public static int getInteger(Cell cell) {
        try {
            // The cast truncates toward zero, so 3.9 becomes 3 and -3.9 becomes -3, and values
            // beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE; string cells throw
            // inside POI and are wrapped.
            return (int) cell.getNumericCellValue();
        } catch (Exception e) {
            final CellType type = cell.getCellType();
            throw new PoiParseException(cell,
                    "cellType=" + getCellTypeString(type) + ", value=" + getStringAnyway(cell),
                    e);
        }
    }
    public static int getInteger(Row row, int cellnum) {
        Cell cell = row.getCell(cellnum);
        try {
            return getInteger(cell);
        } catch (Exception e) {
            throw new PoiParseException(cell, "cellNum=" + cellnum + " (" + toCellNumString(cellnum) + "列)", e);
        }
    }

    public static Integer getIntegerOrNull(Cell cell) {
        if (cell == null) return null;

        CellType type = cell.getCellType();
        if (type == CellType.BLANK) return null;

        // A formula whose cached result is text is handled like a string cell so its text gets
        // parsed; other formulas and numeric cells are read as numbers.
        if (type == CellType.FORMULA) {
            CellType type2 = cell.getCachedFormulaResultType();
            if (type2 == CellType.STRING) {
                // 数式の結果が文字列の場合は文字列型として扱う
                type = CellType.STRING;
            }
        }

        try {
            // The text must be a plain integer: "42" gives 42, while "42.0" or " 42" makes
            // parseInt throw, and that is wrapped below.
            if (type == CellType.STRING) {
                String text = getString(cell);
                if (StringUtils.isEmpty(text)) return null;
                return Integer.parseInt(text);
            }
            // Any type not recoded as STRING reaches getNumericCellValue; a boolean or error cell
            // throws there and is wrapped.
            return (int) cell.getNumericCellValue();

        } catch (Exception e) {
            // The message uses the possibly recoded type, so a formula with a text result is
            // reported as STRING.
            throw new PoiParseException(cell,
                    "cellType=" + getCellTypeString(type) + ", value=" + getStringAnyway(cell),
                    e);
        }
    }
    public static Integer getIntegerOrNull(Row row, int cellnum) {
        Cell cell = row.getCell(cellnum);
        try {
            return getIntegerOrNull(cell);
        } catch (Exception e) {
            throw new PoiParseException(cell, "cellNum=" + cellnum + " (" + toCellNumString(cellnum) + "列)", e);
        }
    }

    /**
     * 小数型のセルデータを取得します。
     * 小数以外の場合はdoubleにキャストします。
     * @param cell
     * @return
     */
    public static double getDouble(Cell cell) {
        try {
            // No rounding or cast is applied; a string cell throws inside POI and is wrapped.
            return cell.getNumericCellValue();
        } catch (Exception e) {
            final CellType type = cell.getCellType();
            throw new PoiParseException(cell,
                    "cellType=" + getCellTypeString(type) + ", value=" + getStringAnyway(cell),
                    e);
        }
    }
    public static double getDouble(Row row, int cellnum) {
        Cell cell = row.getCell(cellnum);
        try {
            return getDouble(cell);
        } catch (Exception e) {
            throw new PoiParseException(cell, "cellNum=" + cellnum + " (" + toCellNumString(cellnum) + "列)", e);
        }
    }

    public static Double getDoubleOrNull(Cell cell) {
        if (cell == null) return null;

        CellType type = cell.getCellType();
        if (type == CellType.BLANK) return null;

        if (type == CellType.FORMULA) {
            CellType type2 = cell.getCachedFormulaResultType();
            if (type2 == CellType.STRING) {
                // 数式の結果が文字列の場合は文字列型として扱う
                type = CellType.STRING;
            }
        }

        try {
            if (type == CellType.STRING) {
                String text = getString(cell);
                if (StringUtils.isEmpty(text)) return null;
                // parseDouble ignores surrounding whitespace and accepts decimals and exponents,
                // so " 1.5e3" gives 1500.0.
                return Double.parseDouble(text);
            }
            return cell.getNumericCellValue();

        } catch (Exception e) {
            throw new PoiParseException(cell,
                    "cellType=" + getCellTypeString(type) + ", value=" + getStringAnyway(cell),
                    e);
        }
    }
    public static Double getDoubleOrNull(Row row, int cellnum) {
        Cell cell = row.getCell(cellnum);
        try {
            return getDoubleOrNull(cell);
        } catch (Exception e) {
            throw new PoiParseException(cell, "cellNum=" + cellnum + " (" + toCellNumString(cellnum) + "列)", e);
        }
    }

    /**
     * Long型のセルデータを取得します。
     * 
     * @param cell
     * @return
     */
    public static long getLong(Cell cell) {
        try {
            // Truncates like getInteger but into a long, so 12.9 gives 12.
            return (long) cell.getNumericCellValue();
        } catch (Exception e) {
            final CellType type = cell.getCellType();
            throw new PoiParseException(cell,
                    "cellType=" + getCellTypeString(type) + ", value=" + getStringAnyway(cell),
                    e);
        }
    }

    public static long getLong(Row row, int cellnum) {
        Cell cell = row.getCell(cellnum);
        try {
            return getLong(cell);
        } catch (Exception e) {
            throw new PoiParseException(cell, "cellNum=" + cellnum + " (" + toCellNumString(cellnum) + "列)", e);
        }
    }

    /**
     * Follows the same flow as getIntegerOrNull but uses Long.parseLong for text, so values past
     * the int range such as "3000000000" are read.
     */
    public static Long getLongOrNull(Cell cell) {
        if (cell == null) return null;

        CellType type = cell.getCellType();
        if (type == CellType.BLANK) return null;

        if (type == CellType.FORMULA) {
            CellType type2 = cell.getCachedFormulaResultType();
            if (type2 == CellType.STRING) {
                // 数式の結果が文字列の場合は文字列型として扱う
                type = CellType.STRING;
            }
        }

        try {
            if (type == CellType.STRING) {
                String text = getString(cell);
                if (StringUtils.isEmpty(text)) return null;
                return Long.parseLong(text);
            }
            return (long) cell.getNumericCellValue();
        } catch (Exception e) {
            throw new PoiParseException(cell,
                    "cellType=" + getCellTypeString(type) + ", value=" + getStringAnyway(cell),
                    e);
        }
    }

    public static Long getLongOrNull(Row row, int cellnum) {
        Cell cell = row.getCell(cellnum);
        try {
            return getLongOrNull(cell);
        } catch (Exception e) {
            throw new PoiParseException(cell, "cellNum=" + cellnum + " (" + toCellNumString(cellnum) + "列)", e);
        }
    }

    /**
     * 日付のセルデータを取得します。
     * 空欄の場合はnullを返します。
     * @param cell
     * @return
     */
    public static Date getDate(Cell cell) {
        if (cell == null) return null;
        CellType type = cell.getCellType();
        if (type == CellType.BLANK) return null;

        if (type == CellType.FORMULA) {
            CellType type2 = cell.getCachedFormulaResultType();
            if (type2 == CellType.STRING) {
                // 数式の結果が文字列の場合は文字列型として扱う
                type = CellType.STRING;
            }
        }

        Date date = null;
        try {
            // Numeric cells and formulas without a text result go through getDateCellValue, which
            // turns the stored day serial into a Date; boolean or error cells throw and are
            // wrapped.
            if (type != CellType.STRING) {
                // 日付型の場合
                date = cell.getDateCellValue();

            } else {
                // 文字列値の場合
                String sdate = cell.getRichStringCellValue().getString();
                // An empty text cell leaves date null, and that null is returned.
                if (!"".equals(sdate)) {
                    try {
                        date = new SDateTime(sdate).toDate();
                    } catch (ParseException e) {
                        // The parse failure is rethrown with the text in its message, and the
                        // outer catch then wraps it like every other read failure here.
                        throw new Exception("文字列 '" + sdate + "'を日付として解釈できませんでした。");
                    }
                }
            }
        } catch (Exception e) {
            throw new PoiParseException(cell,
                    "cellType=" + getCellTypeString(type) + ", value=" + getStringAnyway(cell),
                    e);
        }

        return date;
    }
    public static Date getDate(Row row, int cellnum) {
        Cell cell = row.getCell(cellnum);
        try {
            return getDate(cell);
        } catch (Exception e) {
            throw new PoiParseException(cell, "cellNum=" + cellnum + " (" + toCellNumString(cellnum) + "列)", e);
        }
    }

    /**
     * セルの値をテキストでどうにかして取り出します。
     * @param cell
     * @return
     */
    public static String getStringAnyway(Cell cell) {
        if (cell == null) return null;
        try {
            // Each branch picks a rendering by type, and a formula is judged by its cached result.
            final CellType type = cell.getCellType();

            String result;
            if (type == CellType.NUMERIC || type == CellType.FORMULA && cell.getCachedFormulaResultType() == CellType.NUMERIC) {
                // NUMERIC型の場合
                int value = (int) cell.getNumericCellValue();
                result = String.valueOf(value);

            } else if (type == CellType.BOOLEAN || type == CellType.FORMULA && cell.getCachedFormulaResultType() == CellType.BOOLEAN) {
                // BOOLEAN型の場合
                boolean value = cell.getBooleanCellValue();
                result = String.valueOf(value);

            } else if (type == CellType.ERROR || type == CellType.FORMULA && cell.getCachedFormulaResultType() == CellType.ERROR) {
                // ERROR型の場合
                byte value = cell.getErrorCellValue();
                // The error code byte is rendered by HexFormatUtils.format rather than as an error
                // name.
                result = HexFormatUtils.format(value);

            } else {
                // 文字列値の場合
                String s = cell.getRichStringCellValue().getString();
                if ("".equals(s)) s = null;
                result = s;
            }
            return result;

        } catch (Exception e) {
            // This catch reports only the type and does not call getStringAnyway again on the cell
            // that just failed.
            final CellType type = cell.getCellType();
            throw new PoiParseException(cell, "cellType=" + getCellTypeString(type), e);
        }
    }
    public static String getStringAnyway(Row row, int cellnum) {
        Cell cell = row.getCell(cellnum);
        try {
            return getStringAnyway(cell);
        } catch (Exception e) {
            throw new PoiParseException(cell, "cellNum=" + cellnum + " (" + toCellNumString(cellnum) + "列)", e);
        }
    }

    /**
     * Gives each CellType its constant name for messages; any other constant, such as _NONE, falls
     * to the default branch.
     */
    public static String getCellTypeString(CellType type) {
        switch (type) {
        case NUMERIC:
            return "NUMERIC";
        case STRING:
            return "STRING";
        case FORMULA:
            return "FORMULA";
        case BLANK:
            return "BLANK";
        case BOOLEAN:
            return "BOOLEAN";
        case ERROR:
            return "ERROR";
        default:
            return "unknown (" + type + ")";
        }
    }

    /**
     * The row index is zero-based, so the cell at column index 2 and row index 0 is named "C1".
     */
    public static String toCellName(final Cell cell) {
        final int rowNum = cell.getRowIndex();
        final int cellNum = cell.getColumnIndex();

        final StringBuilder sb = new StringBuilder();
        sb.append(toCellNumString(cellNum));
        sb.append(rowNum + 1);
        return sb.toString();
    }

    /**
     * Indexes 0 to 25 map to A to Z; from 26 on, the first letter is cellNum / 26 - 1 and the
     * second is cellNum % 26, so 26 gives "AA" and 27 gives "AB".
     */
    public static String toCellNumString(int cellNum) {
        if (cellNum < 26) {
            char c = (char) ('A' + cellNum);
            return "" + c;
        } else {
            char c1 = (char) ('A' + cellNum / 26 - 1);
            char c2 = (char) ('A' + cellNum % 26);
            return "" + c1 + c2;
        }
    }

    /**
     * 行をコピーします。
     * @param workbook
     * @param from
     * @param to
     */
    public static void copyRow(Workbook workbook, Row from, Row to) {
        copyRow(workbook, from, to, false);
    }

    /**
     * 行をコピーします。
     * @param workbook
     * @param from
     * @param to
     * @param isStyleOnly
     */
    public static void copyRow(Workbook workbook, Row from, Row to, boolean isStyleOnly) {
        final int lastCellnum = from.getLastCellNum();
        // The loop runs up to and including getLastCellNum, and any index with no cell, including
        // one past the last, is skipped by the null check.
        for (int cellnum = 0; cellnum <= lastCellnum; cellnum++) {
            final Cell fromCell = from.getCell(cellnum);
            if (fromCell == null) continue;

            try {
                // Style, comment and link are copied even when isStyleOnly is true; only the value
                // depends on that flag.
                final Cell toCell = to.createCell(cellnum);

                // スタイルをコピー
                copyCellStyle(workbook, fromCell, toCell);

                // コメントをコピー
                copyCellComment(fromCell, toCell);

                // ハイパーリンクをコピー
                copyCellHyperlink(fromCell, toCell);

                // セルの値をコピー
                if (!isStyleOnly) {
                    copyCellValue(fromCell, toCell);
                }
            } catch (Exception e) {
                // Any failure is rethrown with the source cell's name and text, e.g.
                // "fromCell=C5".
                throw new RuntimeException("fromCell=" + toCellName(fromCell) + ", fromCell.value=" + getStringAnyway(fromCell), e);
            }
        }
    }

    /**
     * 行をコピーします。
     * @param workbook
     * @param from
     * @param to
     */
    public static void copyRow(Workbook workbook, Row from, Row to, boolean isStyleOnly, CellStyle[] styles) {
        // The caller supplies the styles, indexed by column, so styles needs an entry at every
        // column index where the source row has a cell; failures here are not wrapped with the
        // cell name.
        final int lastCellnum = from.getLastCellNum();
        for (int cellnum = 0; cellnum <= lastCellnum; cellnum++) {
            final Cell fromCell = from.getCell(cellnum);
            if (fromCell == null) continue;

            final Cell toCell = to.createCell(cellnum);

            // スタイルをコピー
            CellStyle style = styles[cellnum];
            toCell.setCellStyle(style);

            // コメントをコピー
            copyCellComment(fromCell, toCell);

            // ハイパーリンクをコピー
            copyCellHyperlink(fromCell, toCell);

            // セルの値をコピー
            if (!isStyleOnly) {
                copyCellValue(fromCell, toCell);
            }
        }
    }

    public static void copyCellStyle(Workbook workbook, Cell fromCell, Cell toCell) {
        CellStyle srcStyle = fromCell.getCellStyle();
        if (srcStyle != null) {
            // 同じブック内ならスタイルを共有する(セルごとに作るとスタイル数の上限を超える)
            if (fromCell.getSheet().getWorkbook() == workbook) {
                toCell.setCellStyle(srcStyle);
                return;
            }
            // A style belongs to one workbook, so for another workbook the settings are cloned
            // into a new style there; a clone failure reports the source data format.
            final CellStyle dstStyle = workbook.createCellStyle();
            try {
                dstStyle.cloneStyleFrom(srcStyle);
            } catch (Exception e) {
                throw new RuntimeException("cellStyle.format=" + srcStyle.getDataFormatString(), e);
            }
            toCell.setCellStyle(dstStyle);
        }
    }

    public static void copyCellComment(Cell fromCell, Cell toCell) {
        Comment comment = fromCell.getCellComment();
        if (comment != null) {
            // 同じコメントを設定するとコピー元から外れるので、新しく作る
            CreationHelper factory = toCell.getSheet().getWorkbook().getCreationHelper();
            ClientAnchor from = comment.getClientAnchor();
            ClientAnchor anchor = factory.createClientAnchor();
            // The new anchor keeps the source comment's size in cells but starts at the target
            // cell: a source box over columns 3 to 5 becomes toCol to toCol + 2.
            anchor.setCol1(toCell.getColumnIndex());
            anchor.setCol2(toCell.getColumnIndex() + from.getCol2() - from.getCol1());
            anchor.setRow1(toCell.getRowIndex());
            anchor.setRow2(toCell.getRowIndex() + from.getRow2() - from.getRow1());
            Comment copy = toCell.getSheet().createDrawingPatriarch().createCellComment(anchor);
            // Only the plain text and the author are carried over; rich formatting in the comment
            // text is not copied.
            copy.setString(factory.createRichTextString(comment.getString().getString()));
            copy.setAuthor(comment.getAuthor());
            toCell.setCellComment(copy);
        }
    }

    public static void copyCellHyperlink(Cell fromCell, Cell toCell) {
        Hyperlink hyperlink = fromCell.getHyperlink();
        if (hyperlink != null) {
            // 同じリンクを設定するとコピー元から外れるので、新しく作る
            Hyperlink copy = toCell.getSheet().getWorkbook().getCreationHelper().createHyperlink(hyperlink.getType());
            // The link type, address and label are carried over to a link created in the target
            // workbook.
            copy.setAddress(hyperlink.getAddress());
            copy.setLabel(hyperlink.getLabel());
            toCell.setHyperlink(copy);
        }
    }

    public static void copyCellValue(final Cell fromCell, final Cell toCell) {
        switch (fromCell.getCellType()) {
        case NUMERIC:
            toCell.setCellValue(fromCell.getNumericCellValue());
            break;

        case STRING:
            toCell.setCellValue(fromCell.getStringCellValue());
            break;

        case FORMULA:
            // The formula text is copied unchanged, so its references keep the same addresses and
            // do not shift to the new row.
            toCell.setCellFormula(fromCell.getCellFormula());
            break;
        
        case BLANK:
            // Setting a null string makes the target cell blank.
            toCell.setCellValue((String) null);
            break;
        
        case BOOLEAN:
            toCell.setCellValue(fromCell.getBooleanCellValue());
            break;
        
        case ERROR:
            toCell.setCellErrorValue(fromCell.getErrorCellValue());
            break;

        default:
            // Reached for any type outside these six, such as _NONE.
            throw new RuntimeException("unknown type: " + fromCell.getCellType());
        }
    }

    /**
     * 結合セルをコピーします。
     * @param sheet
     * @param fromRow
     * @param toRow
     */
    public static void copyRegions(final Sheet sheet, final Row fromRow, final Row toRow) {
        // The count is read once, so regions that copyRegion adds during the loop are not visited
        // again.
        final int numMergedRegions = sheet.getNumMergedRegions();
        for (int i = 0; i < numMergedRegions; i++) {
            copyRegion(sheet, fromRow, toRow, sheet.getMergedRegion(i));
        }
    }

    private static void copyRegion(final Sheet sheet, final Row fromRow, final Row toRow, final CellRangeAddress range) {
        // Only regions that start on fromRow are copied, keeping their height and columns: rows 4
        // to 6 copied to toRow 10 become rows 10 to 12 over the same columns.
        if (range.getFirstRow() == fromRow.getRowNum()) {
            final int lastRow = toRow.getRowNum() + (range.getLastRow() - range.getFirstRow());
            final CellRangeAddress newCellRangeAddress = new CellRangeAddress(toRow.getRowNum(), lastRow, range.getFirstColumn(),
                    range.getLastColumn());
            sheet.addMergedRegion(newCellRangeAddress);
        }
    }

    /**
     * セルに値を設定します。
     * nullの場合は値を設定しません。
     * @param cell
     * @param value
     */
    public static void setValue(Cell cell, Integer value) {
        // The Integer unboxes and widens to double for setCellValue; a null value leaves the
        // cell's current content unchanged.
        if (value != null) {
            cell.setCellValue(value);
        }
    }

    public static void setValue(Cell cell, Long value) {
        // A null cell fails at once with a message that names it, before the value is checked.
        if (cell == null) throw new NullPointerException("cell = null");
        if (value != null) {
            // The Long widens to double, so values above 2^53 can lose precision.
            cell.setCellValue(value);
        }
    }

    public static void setValue(Cell cell, Double value) {
        if (cell == null) throw new NullPointerException("cell = null");
        if (value != null) {
            cell.setCellValue(value);
        }
    }

    public static void setValue(Cell cell, String value) {
        if (cell == null) throw new NullPointerException("cell = null");
        if (value != null) {
            cell.setCellValue(value);
        }
    }

    public static void setValue(Cell cell, Date value) {
        if (cell == null) throw new NullPointerException("cell = null");
        if (value != null) {
            // The Date is stored as a day serial, and the cell needs a date format to display it
            // as a date.
            cell.setCellValue(value);
        }
    }

    public static void makeBottomBorder(Row row, int firstIndex, int lastIndex) {
        // Covers firstIndex inclusive to lastIndex exclusive and gives each cell a bottom border
        // copied from its own top border colour and style; every cell in that range must exist,
        // because getCell's result is used directly.
        for (int i = firstIndex; i < lastIndex; i++) {
            Cell cell = row.getCell(i);
            CellStyle style = cell.getCellStyle();
            short topColor = style.getTopBorderColor();
            BorderStyle topStyle = style.getBorderTop();
            // 共有しているスタイルは変えず、同じ設定のスタイルを探すか作って設定する
            Map<CellPropertyType, Object> properties = new EnumMap<>(CellPropertyType.class);
            properties.put(CellPropertyType.BOTTOM_BORDER_COLOR, topColor);
            properties.put(CellPropertyType.BORDER_BOTTOM, topStyle);
            CellUtil.setCellStylePropertiesEnum(cell, properties);
        }
    }

}
