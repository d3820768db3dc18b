/*
 * Spring Boot integration test on a random port that checks seed rows in the database, the error
 * body of an HTTP probe, SM4 encryption, ID generation and the Excel helpers. The SM4 case
 * decrypts with Bouncy Castle directly, so it checks Sm4Util's output independently of its own
 * code.
 */
package com.zalmevel.emobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.emobile.common.util.ExcelUtil;
import com.zalmevel.emobile.common.util.IdUtils;
import com.zalmevel.emobile.common.util.Sm4Util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

/**
 * RANDOM_PORT starts the real web server, and TestRestTemplate resolves relative paths against it.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class FoundationTest {

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private JdbcTemplate jdbc;

	@Test
	void startsWithSeedRowsAndTurnsEMExceptionIntoR() {
		assertEquals(1, jdbc.queryForObject("select issysadmin from em_sys_base_user where id='1'", Integer.class));
		assertEquals(1, jdbc.queryForObject("select count(*) from em_sys_tenant where id='1'", Integer.class));
		// The probe response must be a JSON map with errcode 4321 and errmsg "probe failed", the
		// form an EMException is expected to take.
		Map<?, ?> r = rest.getForObject("/emp/test/probe/open", Map.class);
		assertEquals(4321, r.get("errcode"));
		assertEquals("probe failed", r.get("errmsg"));
	}

	@Test
	void sm4EncodesWithAGoodKeyAndFailsWithABadOne() throws Exception {
		// 32 hex digits decode to the 16-byte key SM4 uses; the test takes Sm4Util's key and its
		// ciphertext as hex strings.
		String key = "0123456789abcdeffedcba9876543210";
		String cipherHex = Sm4Util.encode(key, "审计数据");
		// Needs the "BC" provider registered, or getInstance throws NoSuchProviderException; the
		// round trip must give back the UTF-8 plaintext.
		Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS5Padding", "BC");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Hex.decode(key), "SM4"));
		assertEquals("审计数据", new String(cipher.doFinal(Hex.decode(cipherHex)), StandardCharsets.UTF_8));
		// A key that isn't valid hex must surface as IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> Sm4Util.encode("bad-key", "审计数据"));
	}

	@Test
	void idsAndExcelSheets() throws Exception {
		String uuid = IdUtils.getUuidByJdk(true);
		// With true, the id must be 32 characters, the length of a UUID without hyphens.
		assertEquals(32, uuid.length());
		// Two calls in a row must give different ids.
		assertNotEquals(IdUtils.getIdNumberOf19(), IdUtils.getIdNumberOf19());
		Map<String, Object> excel = ExcelUtil.createXSSExcel(Arrays.asList("时间", "姓名"), "log");
		// createXSSExcel returns its workbook and sheet under the keys xssfworkbook and xssfsheet,
		// with the titles in row 0.
		XSSFWorkbook wb = (XSSFWorkbook) excel.get("xssfworkbook");
		XSSFSheet sheet = (XSSFSheet) excel.get("xssfsheet");
		assertEquals("姓名", sheet.getRow(0).getCell(1).getStringCellValue());
		assertTrue(ExcelUtil.createXSSCellStyle(wb).getWrapText());
		// 读入：常规格式的小数不取整
		sheet.createRow(1).createCell(0).setCellValue(12.75);
		sheet.getRow(1).createCell(1).setCellValue(3);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		// Reads sheet 0 only. The result is indexed by sheet, row and cell, and its first row is
		// the values row, so the title row is not returned.
		List<List<List<Object>>> data = ExcelUtil.getExcelData(new MockMultipartFile("f", "a.xlsx", null, out.toByteArray()), new int[] { 0 });
		// Cells come back as strings: 12.75 keeps its fraction and the whole number 3 has no ".0".
		assertEquals(Arrays.asList("12.75", "3"), data.get(0).get(0));
	}
}
