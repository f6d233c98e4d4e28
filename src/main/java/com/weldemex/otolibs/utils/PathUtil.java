/*
 * Maps a picker uri to a file path by its scheme and, for document uris, by its authority. File
 * uris and uris without a scheme return their path directly. Documents from the external storage,
 * downloads and media providers are each decoded from their document id, and any other content uri
 * is queried as it is. Every media store lookup goes through getDataColumn, which reads the _data
 * column of the first row. Unresolved cases return null: an unknown scheme, an unrecognised
 * document authority or a document id in an unexpected form.
 */
package com.weldemex.otolibs.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

public class PathUtil {

    /**
     * Turns a uri handed back by a picker into a file path. "file" uris give their path; media
     * store and document uris are looked up in the media store (their _data column), external
     * storage documents are resolved under the storage root. Returns null when no path is known.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme is treated as a bare path, so "/storage/a.mp4" parsed as a uri
        // returns itself.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Only the file and content schemes are handled; an http uri, for example, returns null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        // Document uris are handled before the generic query because their ids need decoding per
        // provider.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.mp4" lives on the primary external storage.
                String[] split = docId.split(":");
                // Only the primary volume is mapped; an id with any other volume prefix returns
                // null.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already holds the full path after its four-character prefix, e.g.
                // "raw:/storage/x.pdf" gives "/storage/x.pdf".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Any other id must be numeric and is appended as a row id; a non-numeric id
                    // ends in the catch below and returns null.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "video:42" is row 42 of the video table.
                String[] split = docId.split(":");
                // An id without a colon splits into one element and cannot name a row.
                if (split.length < 2) {
                    return null;
                }
                Uri contentUri;
                // The prefix before the colon chooses the media table; any other kind returns
                // null.
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // The row id is passed as a selection argument for the "?" placeholder, not pasted
                // into the query text.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // A content uri that is not a document, such as a media store uri, names its row itself,
        // so no selection is needed.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Queries only the _data column and reads the first row. Returns null when there is no cursor
     * or no row, when the value is empty, or when the provider rejects the column or the access.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // _data column; the catch below turns that into null.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                return TextUtils.isEmpty(path) ? null : path;
            }
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        } finally {
            // Closing in finally also covers the return inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
