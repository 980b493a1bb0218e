/*
 * Disk cache that keeps each entry as a header file in cacheDir plus a body file of the same name
 * in cacheDir/dat, named from two hashes of the key. An access-ordered index maps each key to its
 * header-plus-body size and keeps totalSize in step; put prunes it toward 90% of maxSize.
 * initialize scans header files to rebuild the index. get reads a header, checks the stored key
 * and loads the body, rewriting old single-file entries into the split layout through put. put
 * writes the body and then the header to temp files and renames them into place. A 16-entry
 * LruCache of Entry objects is filled by get and put and read only by invalidate; index changes
 * lock on the entries map.
 */
package com.android.volley.extra;

import android.os.SystemClock;

import com.android.volley.Cache;
import com.android.volley.VolleyLog;

import androidx.collection.LruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 基于硬盘的缓存
 */
public class DiskBasedCache implements Cache {
	/**
	 * Lets a call that arrives during a scan return at once instead of scanning again.
	 */
	private volatile boolean initializing;
	/** 缓存的目录 */
	private final File cacheDir, dataDir;

	/**
	 * Encoding for every string written to or read from a header.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/** 缓存索引表, key - size */
	private final Map<String, Integer> entries = new LinkedHashMap<String, Integer>(128, .75f, true);
	/** 当前缓存的字节数 */
	private long totalSize = 0;
	/** 内存缓存 */
	private final LruCache<String, Cache.Entry> memory = new LruCache<String, Cache.Entry>(16);
	/** 缓存的最大字节数 */
	private final int maxSize;

	/**
	 * @param cacheDir
	 *            磁盘缓存目录
	 * @param maxCacheSize
	 *            最大字节数
	 */
	public DiskBasedCache(File cacheDir, int maxCacheSize) {
		this.cacheDir = cacheDir;
		// Bodies live in a subdirectory; neither directory is created until initialize or put
		// calls ensureDirs.
		dataDir = new File(cacheDir, "dat");
		maxSize = maxCacheSize;
	}

	/**
	 * 根据url取得对应的缓存文件
	 */
	private File getFile(String url) {
		// The header file sits directly in cacheDir, so cacheDir listings also include the dat
		// directory.
		return new File(cacheDir, getFilenameForKey(url));
	}

	/**
	 * 从缓存索引表中移除指定的项
	 */
	private void removeEntry(String key) {
		// Subtracts the recorded size, so totalSize stays the sum of the index values; an unknown
		// key changes nothing.
		synchronized (entries) {
			Integer removedSize = entries.remove(key);
			if (removedSize != null) {
				totalSize -= removedSize;
			}
		}
	}

	/**
	 * 扫描缓存目录,读取所有缓存头建立索引表
	 */
	@Override
	public void initialize() {
		// Returns while a scan is running or once the index has any entry, so an empty cache
		// directory is rescanned on every call.
		if (initializing) {
			return;
		}
		synchronized (entries) {
			if (entries.size() > 0) {
				return; // already initialized
			}
		}
		initializing = true;
		ensureDirs();
		long now = SystemClock.elapsedRealtime();
		// Null when the directory cannot be listed, e.g. if ensureDirs failed to create it.
		File[] listFiles = cacheDir.listFiles();
		if (listFiles == null) {
			initializing = false;
			return;
		}

		for (File file : listFiles) {
			// Skips the dat directory and any other subdirectory.
			if (file.isDirectory()) {
				continue;
			}
			InputStream stream = null;
			try {
				stream = new BufferedInputStream(new FileInputStream(file), 1024);
				CacheHeader entry = new CacheHeader();
				// With a null Entry only the leading int and the key are read, which is all the
				// index needs.
				entry.readHeader(stream, null);
				// Counts header and body together; a missing body file adds 0.
				entry.size = (int) (file.length() + getDataFileFor(file).length());
				updateHeader(entry);
			} catch (IOException e) {
				// Headers that cannot be parsed, such as one with an unknown leading int or a
				// truncated one, are deleted; other throwables are only logged.
				file.delete();
				VolleyLog.v("Read head failed %s: %s", file, e);
			} catch (Throwable e) {
				VolleyLog.v("Read head failed %s: %s", file, e);
			} finally {
				IoUtils.closeQuietly(stream);
			}
		}
		initializing = false;
		if (VolleyLog.DEBUG) {
			VolleyLog.d("initialized %d files, %d bytes, %d ms", entries.size(), totalSize, SystemClock.elapsedRealtime() - now);
		}
	}

	/**
	 * 删除头文件和数据文件,并从索引表中移除
	 */
	public void remove(String key) {
		// Removes the body, then the header, then the index entry; the in-memory LruCache is left
		// as is.
		File file = getFile(key);
		getDataFileFor(file).delete();
		file.delete();
		removeEntry(key);
	}

	/**
	 * @param fullExpire
	 *            是否同时清除软过期时间
	 */
	public void invalidate(String key, boolean fullExpire) {
		// Clears validators on the in-memory Entry so holders of that object see it as stale; ttl
		// is zeroed only for fullExpire, and the disk copy is always removed.
		Cache.Entry entry = memory.get(key);
		if (entry != null) {
			entry.etag = null;
			entry.lastModified = 0;
			entry.softTtl = 0;
			if (fullExpire) {
				entry.ttl = 0;
			}
		}
		remove(key);
	}

	/**
	 * 创建缓存目录,失败时只记录日志
	 */
	private void ensureDirs() {
		// Failures are only logged; later reads and writes then fail on their own.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			VolleyLog.e("Create dir failed %s", cacheDir);
		}
		if (!dataDir.exists() && !dataDir.mkdirs()) {
			VolleyLog.e("Create dir failed %s", dataDir);
		}
	}

	/**
	 * 返回文件名,由key前后两半的hashCode拼接而成
	 */
	public static String getFilenameForKey(String key) {
		// Example: key "abcd" splits into "ab" (hash 3105) and "cd" (hash 3169), giving
		// "31053169"; an odd length such as "abc" puts the extra char in the second half, and a
		// negative hash adds a minus sign.
		int firstHalfLength = key.length() / 2;
		String localFilename = key.substring(0, firstHalfLength).hashCode() + "";
		localFilename += key.substring(firstHalfLength).hashCode();
		return localFilename;
	}

	/**
	 * The entry for the key, with its data only when loadData is set.
	 */
	public Cache.Entry get(String key, boolean loadData) {
		// A missing header returns null and leaves the index untouched.
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}

		InputStream headerStream = null;
		InputStream dataStream = null;
		try {
			long headSize = file.length();
			headerStream = new BufferedInputStream(new FileInputStream(file), 4096);
			Cache.Entry entry = new Cache.Entry();
			CacheHeader header = new CacheHeader();
			// Fills etag, dates, ttls and response headers, and returns the header length in
			// bytes.
			int readSize = header.readHeader(headerStream, entry);
			// Because file names come from hashes, another key may own this file, so it returns
			// null without deleting it.
			if (!key.equals(header.key)) {
				// 不是我们需要的数据
				// 也有可能是文件名哈希冲突
				IoUtils.closeQuietly(headerStream);
				return null;
			}
			
			int dataSize = 0;
			// In the split layout the body size is the dat file's length, and the body is read
			// only when loadData is set.
			if (header.newFormat) {
				// 新的数据存储方式,将头文件和数据文件分开存储
				File dataFile = getDataFileFor(file);
				dataSize = (int) dataFile.length();
				if (loadData) {
					dataStream = new FileInputStream(dataFile);
					entry.data = IoUtils.readFully(dataStream, dataSize);
				}
			} else if (headSize > readSize) {
				dataSize = (int) (headSize - readSize);
				entry.data = IoUtils.readFully(headerStream, dataSize);
				headerStream.close();
				headerStream = null;

				// Save back to the new format.
				put(key, entry, null);
			}

			// An empty array lets the non-null check below pass, so callers get the metadata
			// without the body.
			if (!loadData) {
				entry.data = new byte[0];
			}

			// The index records header plus body bytes, the same measure initialize and put use.
			header.size = dataSize + readSize;
			updateHeader(header);
			// Data stays null only for an old-layout file with no bytes after its header, which
			// falls through to removal.
			if (entry.data != null) {
				memory.put(header.key, entry);
				return entry;
			}
			// 没有数据时删除该缓存
		} catch (Throwable e) {
			// Any read failure also falls through to removal.
			VolleyLog.e("Read cache failed %s: %s", key, e);
		} finally {
			IoUtils.closeQuietly(headerStream);
			IoUtils.closeQuietly(dataStream);
		}

		// Reached on a read failure or a missing body, and deletes both files and the index entry.
		remove(key);

		return null;
	}

	/**
	 * 先写数据文件,再写头文件,都先写入临时文件再改名
	 */
	public void put(String key, Cache.Entry entry, InputStream src) {
		// Nothing is written for a null entry, or when there is neither a non-empty array nor a
		// stream.
		if (entry == null) {
			return;
		}
		byte[] dataBuf = entry.data;
		if ((dataBuf == null || dataBuf.length == 0) && src == null) {
			return;
		}
		// The in-memory copy is updated before the disk write and kept even if the write fails.
		memory.put(key, entry);
		ensureDirs();

		File file = getFile(key);
		File dataFile = getDataFileFor(file);

		File newFile = null;
		OutputStream dst = null;
		BufferedOutputStream headOut = null;
		File newDataFile = null;
		boolean failed = false;
		try {
			// Temp files are made beside their targets so renameTo stays within one directory.
			newDataFile = IoUtils.createTempFile(dataFile);
			dst = new FileOutputStream(newDataFile);
			// 如果有数据输入流就从输入流中读,否则直接读字节数组
			int dataSize = 0;
			// A stream, when given, is the body and entry.data is ignored.
			if (src != null) {
				dataSize += IoUtils.copy(src, dst);
			} else {
				dataSize = entry.data.length;
				dst.write(entry.data);
			}
			// An empty body is still written with a header; it is only logged.
			if (dataSize == 0) {
				VolleyLog.v("No data for %s", key);
			}

			newFile = IoUtils.createTempFile(file);
			headOut = new BufferedOutputStream(new FileOutputStream(newFile), 4096);
			CacheHeader e = new CacheHeader();
			e.key = key;
			// Size is body bytes plus header bytes returned by writeHeader.
			e.size = dataSize + e.writeHeader(headOut, entry);
			// Prunes before indexing the new entry, so it cannot evict itself.
			prune(e.size);
			updateHeader(e);
			if (VolleyLog.DEBUG) {
				VolleyLog.d("Write cache %s, %s", key, file);
			}
		} catch (Throwable e) {
			VolleyLog.e("Write cache failed %s, %s: %s", key, file, e);
			failed = true;
		} finally {
			IoUtils.closeQuietly(dst);
			IoUtils.closeQuietly(headOut);
			if (newDataFile != null) {
				// Renames run in finally, even after a failure; the failed branch below then
				// deletes the renamed files.
				newDataFile.renameTo(dataFile);
			}
			if (newFile != null) {
				newFile.renameTo(file);
			}
		}
		if (failed) {
			// write failed,将头信息文件和数据文件都删除
			file.delete();
			dataFile.delete();
		}
	}

	// Volley 1.2.1's Cache interface: whole-entry get and put, and clear.
	@Override
	public Cache.Entry get(String key) {
		// The plain interface get always loads the body.
		return get(key, true);
	}

	@Override
	public void put(String key, Cache.Entry entry) {
		put(key, entry, null);
	}

	@Override
	public void clear() {
		// Deletes each listed file and its namesake in dat, then empties the index and the
		// in-memory cache.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				getDataFileFor(file).delete();
				file.delete();
			}
		}
		synchronized (entries) {
			entries.clear();
			totalSize = 0;
		}
		memory.evictAll();
	}

	/**
	 * 这里返回的是缓存数据文件,很多时候只需要知道缓存文件路径即可,没必要用InputStream操作iO
	 */
	public File getCacheFile(String key) {
		// Same path get uses for split-layout bodies; returned whether or not the file exists.
		return new File(dataDir, getFilenameForKey(key));
	}

	private File getDataFileFor(File f) {
		// A body shares its header's file name, only in dat.
		return new File(dataDir, f.getName());
	}

	private void updateHeader(CacheHeader e) {
		synchronized (entries) {
			// Replacing an entry adjusts by the difference: an old size of 1000 and a new one of
			// 1500 add 500.
			Integer existingSize = entries.put(e.key, e.size);
			if (existingSize != null) {
				totalSize += (e.size - existingSize);
			} else {
				totalSize += e.size;
			}
		}
	}

	private void prune(int neededSpace) {
		// Nothing is removed while the new total would stay below maxSize.
		if ((totalSize + neededSpace) < maxSize) {
			return;
		}

		long now = SystemClock.elapsedRealtime();

		// prune down to 90%
		long desired = (long) (0.90f * maxSize);

		// Example: maxSize 10,000,000 gives desired 9,000,000; with totalSize 9,800,000 and
		// neededSpace 300,000, entries are removed until totalSize plus 300,000 falls below
		// 9,000,000.
		int pruneCount = 0;
		long oldTotal = totalSize;
		synchronized (entries) {
			// The index is access-ordered and updateHeader re-puts keys, so iteration starts at
			// the least recently indexed or re-indexed key.
			Iterator<Map.Entry<String, Integer>> pruneIterator = entries.entrySet().iterator();
			while (pruneIterator.hasNext() && ((totalSize + neededSpace) >= desired)) {
				Map.Entry<String, Integer> entry = pruneIterator.next();

				File file = getFile(entry.getKey());
				file.delete();
				getDataFileFor(file).delete();
				// The entry leaves the index and its size leaves the total, even if its files were
				// already gone.
				totalSize -= entry.getValue();
				pruneIterator.remove();

				pruneCount++;
			}
		}

		if (VolleyLog.DEBUG) {
			// The byte figure is totalSize minus oldTotal, so it is logged as zero or negative.
			VolleyLog.d("pruned %d files, %d bytes, %d ms", pruneCount, totalSize - oldTotal, SystemClock.elapsedRealtime() - now);
		}
	}

	/**
	 * 用来读写缓存头文件的
	 */
	static class CacheHeader {
		/**
		 * Written into each header and compared by get to spot another key's file.
		 */
		public String key;
		/** 缓存数据的大小 */
		public int size;
		
		/**
		 * 是否为新格式,新格式将头信息和二进制数据分开存储
		 */
		public boolean newFormat;

		/**
		 * 根据传进来的流构建缓存头
		 * 
		 * @return 返回读取的字节数
		 * @throws IOException
		 */
		public int readHeader(InputStream is, Cache.Entry out) throws IOException {
			// Layout: leading int, key, then etag, serverDate, lastModified, ttl, softTtl and
			// header map; 538314261, the value writeHeader writes, selects the split layout with
			// int string lengths, 538247942 the old one with long lengths, and anything else
			// throws.
			CacheReader reader = new CacheReader(is);
			int magic = reader.readInt();
			
			if (magic == 538247942 || magic == 538314261) {
				newFormat = magic == 538314261;
			} else {
				throw new IOException();
			}
			
			key = reader.readString(newFormat);
			// With no Entry to fill, reading stops after the key and the count so far is returned.
			if (out == null) {
				return reader.count;
			}
			out.etag = reader.readString(newFormat);
			// An empty etag is read as null, undoing writeHeader's "" for null.
			if (out.etag.length() == 0) {
				out.etag = null;
			}
			out.serverDate = reader.readLong();
			out.lastModified = reader.readLong();
			out.ttl = reader.readLong();
			out.softTtl = reader.readLong();
			out.responseHeaders = reader.readStringMap(newFormat);
			return reader.count;
		}

		/**
		 * 将缓存头和缓存实体的头部信息以新格式写入流
		 * 
		 * @return 返回写入的字节数
		 * @throws IOException
		 */
		public int writeHeader(OutputStream os, Cache.Entry e) throws IOException {
			// Always writes the split-layout marker with int lengths; the returned count excludes
			// nothing written here, since flush adds no bytes.
			CacheWriter writer = new CacheWriter(os);
			writer.writeInt(538314261);
			writer.writeString(key);
			writer.writeString(e.etag == null ? "" : e.etag);
			writer.writeLong(e.serverDate);
			writer.writeLong(e.lastModified);
			writer.writeLong(e.ttl);
			writer.writeLong(e.softTtl);
			writer.writeStringMap(e.responseHeaders);
			os.flush();
			return writer.count;
		}
	}

	/**
	 * Tracks bytes consumed in count, which callers use as the header length.
	 */
	static class CacheReader {
		private final InputStream stream;
		protected int count;
		private final byte[] buffer = new byte[8];

		public CacheReader(InputStream in) {
			stream = in;
		}

		/**
		 * 读取4字节的int(小端序)
		 * 
		 * @throws IOException
		 */
		public int readInt() throws IOException {
			byte[] b = buffer;
			// All four bytes must come from one read call; a shorter read throws EOFException.
			if (stream.read(b, 0, 4) != 4) {
				throw new EOFException();
			}
			count += 4;
			// Little-endian: bytes 01 02 00 00 decode to 0x0201, which is 513.
			return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
		}

		/**
		 * 读取8字节的long(小端序)
		 * 
		 * @throws IOException
		 */
		public long readLong() throws IOException {
			byte[] b = buffer;
			if (stream.read(b, 0, 8) != 8) {
				throw new EOFException();
			}
			count += 8;
			return ((b[0] & 0xffL) | ((b[1] & 0xffL) << 8) | ((b[2] & 0xffL) << 16) | ((b[3] & 0xffL) << 24) | ((b[4] & 0xffL) << 32) | ((b[5] & 0xffL) << 40) | ((b[6] & 0xffL) << 48) | ((b[7] & 0xffL) << 56));
		}

		/**
		 * 读取一个字符串
		 * 
		 * @param isNewFormat
		 *            是否是新的编码格式
		 * @throws IOException
		 */
		public String readString(boolean isNewFormat) throws IOException {
			int n;
			if (isNewFormat) {
				n = readInt();
			} else {
				// Old-layout lengths are 8 bytes and are narrowed to int.
				n = (int) readLong();
			}
			byte[] b = new byte[n];
			// Same single-read rule: a short read throws EOFException.
			if (stream.read(b) != n) {
				throw new EOFException();
			}
			count += n;
			return new String(b, UTF_8);
		}

		/**
		 * 读取一个Map
		 * 
		 * @param isNewFormat
		 *            是否是新的编码格式
		 * @throws IOException
		 */
		public Map<String, String> readStringMap(boolean isNewFormat) throws IOException {
			// The pair count is always a 4-byte int, even in the old layout.
			int size = readInt();
			// A count of 0 yields the shared immutable empty map.
			Map<String, String> result = (size == 0) ? Collections.<String, String> emptyMap() : new HashMap<String, String>(size);
			for (int i = 0; i < size; i++) {
				String key = readString(isNewFormat);
				final String value = readString(isNewFormat);
				result.put(key, value);
			}
			return result;
		}
	}

	/**
	 * 将缓存头的各个字段写入输出流
	 */
	static class CacheWriter {
		private final OutputStream out;
		protected int count;
		private final byte[] buffer = new byte[8];

		public CacheWriter(OutputStream os) {
			out = os;
		}

		/**
		 * 写入4字节的int(小端序)
		 * 
		 * @throws IOException
		 */
		public void writeInt(int n) throws IOException {
			byte[] b = buffer;
			// Least significant byte first, mirroring readInt.
			b[0] = (byte) (n & 0xff);
			b[1] = (byte) ((n >> 8) & 0xff);
			b[2] = (byte) ((n >> 16) & 0xff);
			b[3] = (byte) ((n >> 24) & 0xff);
			out.write(b, 0, 4);
			count += 4;
		}

		/**
		 * 写入8字节的long(小端序)
		 * 
		 * @throws IOException
		 */
		public void writeLong(long n) throws IOException {
			byte[] b = buffer;
			b[0] = (byte) (n & 0xff);
			b[1] = (byte) ((n >> 8) & 0xff);
			b[2] = (byte) ((n >> 16) & 0xff);
			b[3] = (byte) ((n >> 24) & 0xff);
			b[4] = (byte) ((n >> 32) & 0xff);
			b[5] = (byte) ((n >> 40) & 0xff);
			b[6] = (byte) ((n >> 48) & 0xff);
			b[7] = (byte) ((n >> 56) & 0xff);
			out.write(b, 0, 8);
			count += 8;
		}

		/**
		 * 写入字符串
		 * 
		 * @throws IOException
		 */
		public void writeString(String s) throws IOException {
			// The length written is the UTF-8 byte count, not the char count: "é" writes 2.
			byte[] b = s.getBytes(UTF_8);
			writeInt(b.length);
			out.write(b, 0, b.length);
			count += b.length;
		}

		/**
		 * 写入头信息的Map
		 * 
		 * @throws IOException
		 */
		public void writeStringMap(Map<String, String> map) throws IOException {
			// A null map is written as count 0 and read back as an empty map.
			if (map != null) {
				Set<Map.Entry<String, String>> entries = map.entrySet();
				writeInt(map.size());
				for (Map.Entry<String, String> entry : entries) {
					writeString(entry.getKey());
					writeString(entry.getValue());
				}
			} else {
				writeInt(0);
			}
		}
	}

}
