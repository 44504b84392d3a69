/*
 * Builds small workbooks in both XLSX and XLS form and checks PoiUtils against each. The first
 * test writes a row to a file, reads it back with readBook, and checks the typed getters, their
 * errors, and row copying with merged regions. The second test copies a styled row with a comment
 * and a hyperlink three times. It then checks that no cell styles were added, that the source
 * keeps its comment and link, and that a bottom border lands on one cell only.
 */
package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.text.ParseException;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.telvoria.calendar.SDateTime;

class PoiUtilsTest {

	@TempDir
	Path dir;

	/**
	 * Writes one row holding a string, a number, a boolean, date-like text, numeric text and text
	 * that is no date, plus a merge over G1:H1 and a formula in I1. It then closes the book and
	 * returns the file path.
	 */
	private String write(Workbook book, String name) throws IOException {
		Sheet sheet = book.createSheet("s");
		Row row = sheet.createRow(0);
		row.createCell(0).setCellValue("名前");
		row.createCell(1).setCellValue(42);
		row.createCell(2).setCellValue(true);
		// Stored as text, so getDate below has to parse it.
		row.createCell(3).setCellValue("2024-03-05 06:07");
		row.createCell(4).setCellValue("123");
		row.createCell(5).setCellValue("not a date");
		row.createCell(8).setCellFormula("B1*2");
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 6, 7));
		String file = dir.resolve(name).toString();
		try (OutputStream out = new FileOutputStream(file)) {
			book.write(out);
		}
		book.close();
		return file;
	}

	@Test
	void readsXlsxAndXlsAndCopiesRows() throws IOException, ParseException {
		// The same checks run on an XLSX file and an XLS file.
		for (String file : new String[] { write(new XSSFWorkbook(), "a.xlsx"), write(new HSSFWorkbook(), "a.xls") }) {
			try (Workbook book = PoiUtils.readBook(file)) {
				Sheet sheet = book.getSheetAt(0);
				Row row = sheet.getRow(0);
				assertEquals("名前", PoiUtils.getString(row, 0));
				assertEquals(42, PoiUtils.getInteger(row, 1));
				assertEquals(42L, PoiUtils.getLong(row, 1));
				assertEquals(42.0, PoiUtils.getDouble(row, 1));
				assertTrue(PoiUtils.getBoolean(row, 2));
				// A date can be read from a text cell and matches SDateTime's parse of the same
				// string.
				assertEquals(new SDateTime("2024-03-05 06:07").toDate(), PoiUtils.getDate(row, 3));
				assertEquals(123, PoiUtils.getIntegerOrNull(row, 4));
				// An absent cell gives null rather than an error.
				assertNull(PoiUtils.getIntegerOrNull(row, 9));
				// A numeric cell 42 reads as "42", without a ".0".
				assertEquals("42", PoiUtils.getStringAnyway(row, 1));
				// Text that is no date, and text where a number is expected, both throw
				// PoiParseException.
				assertThrows(PoiParseException.class, () -> PoiUtils.getDate(row, 5));
				assertThrows(PoiParseException.class, () -> PoiUtils.getInteger(row, 0));
				// Column index to letters, zero-based: 0 is A, 25 is Z, 26 is AA, so 27 is AB.
				assertEquals("AB", PoiUtils.toCellNumString(27));

				Row copy = sheet.createRow(2);
				// copyRow copies values and the formula; copyRegions repeats the source row's
				// merged region on row 2, so the region count becomes 2.
				PoiUtils.copyRow(book, row, copy);
				PoiUtils.copyRegions(sheet, row, copy);
				assertEquals("名前", PoiUtils.getString(copy, 0));
				assertEquals(42, PoiUtils.getInteger(copy, 1));
				assertEquals("B1*2", copy.getCell(8).getCellFormula());
				assertEquals(2, sheet.getNumMergedRegions());
				assertEquals(2, sheet.getMergedRegion(1).getFirstRow());
			}
		}
	}

	@Test
	void copiesRowsWithoutTakingFromTheSourceAndBordersOneRow() throws IOException {
		for (Workbook book : new Workbook[] { new XSSFWorkbook(), new HSSFWorkbook() }) {
			Sheet sheet = book.createSheet("s");
			CreationHelper factory = book.getCreationHelper();
			CellStyle style = book.createCellStyle();
			style.setBorderTop(BorderStyle.THIN);
			Row row = sheet.createRow(0);
			Cell cell = row.createCell(0);
			cell.setCellStyle(style);
			row.createCell(1).setCellStyle(style);
			ClientAnchor anchor = factory.createClientAnchor();
			anchor.setCol2(2);
			anchor.setRow2(2);
			Comment comment = sheet.createDrawingPatriarch().createCellComment(anchor);
			comment.setString(factory.createRichTextString("メモ"));
			cell.setCellComment(comment);
			Hyperlink link = factory.createHyperlink(HyperlinkType.URL);
			link.setAddress("http://localhost/");
			cell.setHyperlink(link);
			// Style count before copying, used to show that the copies add no new cell styles.
			int styles = book.getNumCellStyles();

			for (int i = 1; i <= 3; i++) {
				PoiUtils.copyRow(book, row, sheet.createRow(i * 3));
			}
			assertEquals(styles, book.getNumCellStyles());
			assertEquals("メモ", cell.getCellComment().getString().getString());
			// Each copy gets the comment text, and the source cell still has its own comment.
			assertEquals("メモ", sheet.getRow(3).getCell(0).getCellComment().getString().getString());
			assertEquals("http://localhost/", cell.getHyperlink().getAddress());
			// The source link stays on row 0 while the copy's link starts at row 3, so each copy
			// has its own hyperlink.
			assertEquals(0, cell.getHyperlink().getFirstRow());
			assertEquals(3, sheet.getRow(3).getCell(0).getHyperlink().getFirstRow());

			// Borders cell 0 but not cell 1.
			PoiUtils.makeBottomBorder(row, 0, 1);
			assertEquals(BorderStyle.THIN, cell.getCellStyle().getBorderBottom());
			assertEquals(BorderStyle.NONE, row.getCell(1).getCellStyle().getBorderBottom());
			// Copies that share the original style stay without a bottom border, so the border is
			// not put on that shared style.
			assertEquals(BorderStyle.NONE, sheet.getRow(3).getCell(0).getCellStyle().getBorderBottom());
			book.close();
		}
	}
}
