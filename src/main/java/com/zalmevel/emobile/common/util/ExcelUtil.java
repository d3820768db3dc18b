package com.zalmevel.emobile.common.util;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.web.multipart.MultipartFile;

/**
 * Reads uploaded workbooks into nested lists of strings, and builds XSSF export sheets with a
 * styled header row.
 */
public class ExcelUtil {
    private static final String SUFFIX_XLS = "xls";
    private static final String SUFFIX_XLSX = "xlsx";    
	
    /**
     * 验证Excel文件格式
     * @param fileName
     * @return
     */
    public static boolean validExcelFormat(String fileName){
    	if(validExcelFormat(fileName,SUFFIX_XLS)){
    		return true;
    	}else if(validExcelFormat(fileName,SUFFIX_XLSX)){
    		return true;
    	}
    	return false;
    }

    /**
     * 格式验证
     * @param fileName
     * @param type
     * @return
     */
	private static boolean validExcelFormat(String fileName, String type) {
		// Only the text after the last dot is compared, ignoring case; a name with no dot is
		// compared whole, so "xls" alone passes.
		return (StringUtils.isNotEmpty(fileName) && fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).equalsIgnoreCase(type));
	}
	
	/**
     * 根据上传文件，获取Excel数据
     * @param file
     * @param indexs 每个sheet的表头行号
     * @return
     */
    public static List<List<List<Object>>> getExcelData(MultipartFile file, int[] indexs){
    	// Holds one list per non-empty sheet, so positions need not match sheet indexes. A read
    	// error is thrown, so no partial data is returned.
    	List<List<List<Object>>> result = new ArrayList<>();
    	int keyIndex = 0;
    	InputStream is = null;
    	try {
    		is = file.getInputStream();
    		Workbook book = WorkbookFactory.create(is);
    		int sheetCount = book.getNumberOfSheets();
    		for (int i = 0; i < sheetCount; i++) {
    			List<List<Object>> sheetData = new ArrayList<>();
    			Sheet sheet = book.getSheetAt(i);
    			if(ifSheetNullOrEmpty(sheet)){
    				continue;
    			}
    			// Sheets past the end of indexs reuse the previous sheet's header row, or 0 when
    			// indexs is empty.
    			if(indexs.length > i) {
    				keyIndex = indexs[i];
    			}
    			// Data starts on the row after the header; e.g. header 2 reads rows 3 to the last
    			// row.
    			for (int j = (keyIndex + 1); j <= sheet.getLastRowNum(); j++) {
    				Row row = sheet.getRow(j);
    				if(ifRowNullOrEmpty(row)){
    					continue;
    				}
    				List<Object> record = new ArrayList<>();
    				// The header row's cell count sets the column count of every record; with no
    				// header row the record keeps its own cells.
    				Row first = sheet.getRow(keyIndex);
    				getRowData(row, record, first == null ? row : first);
    				
    				sheetData.add(record);
    			}
    			result.add(sheetData);
    		}
    	} catch (Exception e) {
    		throw new IllegalArgumentException("Excel读取失败：" + e.getMessage(), e);
    	} finally{
    		try {
    			if(is != null){
    				is.close();
    			}
    		} catch (Exception e2) {
    	
    		}
    	}
    	return result;
    }

    /**
     * 获取每一行单元格的数据
     * @param row
     * @param record
     * @param first
     */
	private static void getRowData(Row row, List<Object> record, Row first) {
		// Cells past the header width are dropped and missing cells become "", so every record in
		// a sheet has the same length.
		for (int k = 0; k < first.getLastCellNum(); k++) {
			String value;
			if(row.getCell(k) == null){
				value = "";
			}else{
				value = getCellValue(row.getCell(k));
				//去掉日期末尾的零点时间
				if(value.endsWith("00:00:00")){
					// Only the time is cut, so "yyyy/MM/dd 00:00:00" becomes "yyyy/MM/dd " with
					// the trailing space kept.
					value = value.substring(0,value.lastIndexOf("00:00:00"));
				}
			}
			record.add(value);
		}
	}
	
	/**
	 * 解析单元格数据
	 * @param cell
	 * @return
	 */
	private static String getCellValue(Cell cell) {
	    String result = "";
	    // Only string and numeric cells give text; formula, boolean, blank and error cells become
	    // "".
	    switch (cell.getCellType()) {
	        case STRING:
	            result = cell.getRichStringCellValue().toString();
	            break;
	        case NUMERIC:
	        	if (DateUtil.isCellDateFormatted(cell)) {
	        		SimpleDateFormat sdf = null;
	        		Workbook workbook = cell.getSheet().getWorkbook();
	        		DataFormat dataFormat = workbook.createDataFormat();
	        		// getFormat registers the pattern if it is missing and returns its index; a
	        		// cell styled with that index is printed without a time.
	        		short dateFormatIndex = dataFormat.getFormat("yyyy/MM/dd");
	        		if (cell.getCellStyle().getDataFormat() ==  dateFormatIndex) {
	        			sdf = new SimpleDateFormat("yyyy/MM/dd");
	        		} else {
	        			sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	        		}
	        		Date date = cell.getDateCellValue();
	        		result = sdf.format(date);
	        	} else if (cell.getCellStyle().getDataFormat() == 58) {
	        		// 处理自定义日期格式：yyyy-MM-dd(通过判断单元格的格式id解决，id的值是58)
	        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        		// Reached only when POI does not already treat format 58 as a date.
	        		double value = cell.getNumericCellValue();
	        		Date date = DateUtil.getJavaDate(value);
	        		result = sdf.format(date);
	        	} else {
	        		double value = cell.getNumericCellValue();
	        		CellStyle style = cell.getCellStyle();
	        		DecimalFormat format = new DecimalFormat();
	        		String formatString = style.getDataFormatString();
	        		if (formatString.equals("General")) {
	        			// Up to ten decimals are kept, e.g. 2.5 gives "2.5" and 3 gives "3", and long
	        			// numbers print in full rather than in scientific form.
	        			format.applyPattern("#.##########");
	        		}
	        		// Other formats use the default locale pattern with grouping and up to three
	        		// decimals, e.g. 12345.6789 gives "12,345.679" in an English locale.
	        		result = format.format(value);
	        	}
	            break;
	        default:
	            result = "";
	            break;
    	}
    	return result;
	}
	
	private static boolean ifSheetNullOrEmpty(Sheet sheet){
		// A sheet whose last row index is 0, holding at most one row, counts as empty.
		if(sheet == null || sheet.getLastRowNum() == 0){
			return true;
		}
		return false;
	}
	
	private static boolean ifRowNullOrEmpty(Row row){
		// A row with no first cell is skipped even if later cells hold data.
		if(row == null || row.getLastCellNum() == 0 || row.getCell(0) == null){
			return true;
		}
		return false;
	}
	
	/**
	 * The header goes in row 0 with a bold, centred style. Callers get the workbook, header row
	 * and sheet from the map under "xssfworkbook", "xssfrow" and "xssfsheet".
	 */
	public static Map<String, Object> createXSSExcel(List<String> headLine, String sheetName){
		/** 创建工作簿 */
        XSSFWorkbook wb = new XSSFWorkbook();
        // create a sheet
        XSSFSheet sheet = wb.createSheet(sheetName);
        
        for(int i=0;i<headLine.size();i++){
        	// Width is in 1/256 of a character, so 5*1024 is 20 characters.
        	sheet.setColumnWidth(i, 5*1024);
        	sheet.autoSizeColumn(i);
        }
        
        // 表头
        XSSFRow row = sheet.createRow(0);
        XSSFCellStyle style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        
        XSSFFont headfont = wb.createFont();
        headfont.setFontName("黑体");
        headfont.setFontHeightInPoints((short) 12);// 字体大小
        headfont.setBold(true);// 加粗
        style.setFont(headfont);
        style.setAlignment(HorizontalAlignment.CENTER); // 水平居中
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        // 创建标题列
        XSSFCell cell = null;
        if (headLine.size() != 0 && headLine != null) {
            for (int i = 0; i < headLine.size(); i++) {
                cell = row.createCell(i);
                cell.setCellValue(new XSSFRichTextString(headLine.get(i)));// 设置内容
                cell.setCellStyle(style);// 设置样式
            }
        }
        Map<String,Object> map = new HashMap<>();
        map.put("xssfworkbook", wb);
        map.put("xssfrow", row);
        map.put("xssfsheet", sheet);
        return map;
	}
	
	/**
	 * Each call adds a new style and font to the workbook, so create it once per workbook and
	 * reuse it for all data cells.
	 */
	public static XSSFCellStyle createXSSCellStyle(XSSFWorkbook wb){
		XSSFCellStyle style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
		
        XSSFFont headfont = wb.createFont();
        // 字体大小
        headfont.setFontHeightInPoints((short) 10);
        style.setFont(headfont);
        
        // 水平居中
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setWrapText(true);
        return style;
	}
}
