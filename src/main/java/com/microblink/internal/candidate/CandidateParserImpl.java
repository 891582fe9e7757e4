package com.microblink.internal.candidate;

import androidx.annotation.NonNull;

import com.microblink.core.internal.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * this class is responsible for parsing the "details" into candidates.
 * <p>
 * Main responsibilities of an CandidateParser implementation:
 * <p>
 * 1. parse the "details" string into candidates.
 */
public class CandidateParserImpl implements CandidateParser {

    /**
     * @param details '|' separated entries of TEXT~CONFIDENCE~LINE
     * @return name,confidence and line number of text recognized.
     * @throws Exception wrapping any parse failure
     */
    @Override
    @NonNull
    public List<Candidate> parse(@NonNull String details) {
        try {
            List<Candidate> candidates = new ArrayList<>();
            // now, fill the results from the details string
            // format of each result: TEXT~PROBABILITY~POSITION_ON_SCREEN
            // each line is split by | symbol
            final String[] results = details.split("\\|");
            for (String result : results) {
                // fill data
                String[] resultParts = result.split("~");
                // Each entry needs three '~' fields. String.split drops trailing empty strings, so
                // "abc~90~" and even an empty details string have too few parts and throw here.
                String name = resultParts[0];
                float confidence = 0;
                String confidenceStr = resultParts[1];
                // An empty middle field, as in "abc~~3", leaves the confidence at 0.
                if (!StringUtils.isNullOrEmpty(confidenceStr)) {
                    confidence = Float.parseFloat(confidenceStr);
                }
                int line = 0;
                String lineStr = resultParts[2];
                if (!StringUtils.isNullOrEmpty(lineStr)) {
                    line = Integer.parseInt(lineStr);
                }
                // occurrence count starts at zero for a single recognition
                candidates.add(new Candidate(name, 0, confidence, line));
            }
            return candidates;
        } catch (Exception e) {
            // Every failure, such as a short entry or a non-numeric field, reaches the caller as a
            // checked Exception wrapping the cause, although parse declares no throws clause.
            throw sneakyThrow(new Exception(e));
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
