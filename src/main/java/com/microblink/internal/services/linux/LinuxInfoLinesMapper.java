/*
 * Maps a list of info lines, in input order, into a new ArrayList of OcrAdditionalLine, using one
 * LinuxInfoLineMapper for all of them.
 */
package com.microblink.internal.services.linux;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.internal.OcrAdditionalLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Info lines mapper.
 */
public final class LinuxInfoLinesMapper implements Mapper<ArrayList<OcrAdditionalLine>, List<InfoLine>> {

  @Nullable
  @Override
  public ArrayList<OcrAdditionalLine> transform(@NonNull List<InfoLine> infoLines) {
    // The result is never null. A null or empty input yields an empty list, and any null result
    // from the single-line mapper is skipped.
    final ArrayList<OcrAdditionalLine> ocrAdditionalLines = new ArrayList<>();
    if (!CollectionUtils.isNullOrEmpty(infoLines)) {
      final LinuxInfoLineMapper mapper = new LinuxInfoLineMapper();
      for (InfoLine line : infoLines) {
        final OcrAdditionalLine additionalLine = mapper.transform(line);
        if (additionalLine != null) {
          ocrAdditionalLines.add(additionalLine);
        }
      }
    }
    return ocrAdditionalLines;
  }
}
