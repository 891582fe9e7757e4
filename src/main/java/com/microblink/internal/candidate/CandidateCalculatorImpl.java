package com.microblink.internal.candidate;

import androidx.annotation.NonNull;

import com.microblink.OnCompleteListener;
import com.microblink.core.internal.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * this class is for finding the candidates from the recognition result.
 * <p>
 * Main responsibilities of an CandidateCalculator implementation:
 * <p>
 * 1. keeps track of the occurrence of candidate over multiple frames.
 * 2. combined the confidence of each candidate over multiple frames.
 * 3. return the candidates based on the occurrence and combined confidence.
 */
public class CandidateCalculatorImpl implements CandidateCalculator {
    /**
     * Sighting count at which update calls the listener.
     */
    private final int thresholdCount;
    /**
     * Keyed by exact name, so names that differ in case or spacing are counted as separate
     * candidates.
     */
    private Map<String, Candidate> candidateMap = new HashMap<>();

    private static final String CAFETERIA = "cafeteria";
    private static final String FOOD_COURT = "food court";
    /**
     * Candidates whose running mean confidence is below this are left out of both result lists.
     */
    private static final int MINIMUM_CONFIDENCE_THRESHOLD = 85;

    public CandidateCalculatorImpl(int thresholdCount) {
        this.thresholdCount = thresholdCount;
    }

    @Override
    public void update(@NonNull final Candidate candidate, @NonNull OnCompleteListener<Candidate> onCompleteListener) {
        String candidateName = candidate.name();

        // Null or empty names are dropped and never counted.
        if (StringUtils.isNullOrEmpty(candidateName)) {
            return;
        }

        Candidate existingCandidate = candidateMap.get(candidateName);
        if (existingCandidate == null) {
            // The incoming count is ignored; a first sighting always starts at 1, and the listener
            // is not checked here.
            Candidate newCandidate = new Candidate(candidate.name(), 1, candidate.confidence(), candidate.line());
            candidateMap.put(candidateName, newCandidate);
        } else {
            //create a copy of existing candidate with updated occurrence count and  combined confidence
            int count = existingCandidate.count() + 1;
            // The line from the first sighting is kept; lines from later sightings are ignored.
            int line = existingCandidate.line();
            // Running mean: a stored mean of 80 over 2 sightings plus a new 95 gives (80*2 + 95) /
            // 3 = 85.
            float confidence = ((existingCandidate.confidence() * existingCandidate.count()) + candidate.confidence()) / count;
            Candidate newCandidate = new Candidate(existingCandidate.name(), count, confidence, line);
            candidateMap.put(candidateName, newCandidate);
            // The listener fires only when the count equals the threshold, so it fires once per
            // name. A threshold of 1 or less never fires, because first sightings skip this check.
            if (count == thresholdCount) {
                onCompleteListener.onComplete(newCandidate);
            }
            return;
        }

    }

    /**
     * @return the candidates above the confidence threshold, sorted, with the top-most line first
     */
    @Override
    @NonNull
    public CandidateResult result() {
        List<Candidate> exactMatchCandidates = new ArrayList<>();
        List<Candidate> nearMatchCandidates = new ArrayList<>();

        for (String candidateName : candidateMap.keySet()) {
            Candidate candidate = candidateMap.get(candidateName);
            if (candidate == null) {
                continue;
            }
            if (candidate.confidence() >= MINIMUM_CONFIDENCE_THRESHOLD) {
                String name = candidate.name();
                exactMatchCandidates.add(candidate);
                // Such names go into both lists. contains is case-sensitive, so "Cafeteria" does
                // not match.
                if (name.contains(CAFETERIA) || name.contains(FOOD_COURT)) {
                    nearMatchCandidates.add(candidate);
                }
            }
        }

        // sort the accepted candidate based on priority
        Collections.sort(exactMatchCandidates, candidateComparator);

        Collections.sort(nearMatchCandidates, candidateComparator);

        // get the candidate which is in top and set it to first index
        int topLine = Integer.MAX_VALUE;
        // If the list is empty or the first entry already has the smallest line, index stays 0 and
        // nothing moves. On equal lines the earlier entry in sorted order wins.
        int index = 0;
        for (int i = 0; i < exactMatchCandidates.size(); i++) {
            Candidate candidate = exactMatchCandidates.get(i);
            if (candidate != null && candidate.line() < topLine) {
                topLine = candidate.line();
                index = i;
            }
        }

        if (index > 0) { //sets top position candidate as first element
            exactMatchCandidates.add(0, exactMatchCandidates.remove(index));
        }

        return new CandidateResult(exactMatchCandidates, nearMatchCandidates);
    }

    /**
     * Sorts by ascending count, then by descending confidence, then by descending line.
     */
    private Comparator<Candidate> candidateComparator = (first, second) -> {

        if (first.count() != second.count()) {
            return Integer.compare(first.count(), second.count());
        }

        if (first.confidence() != second.confidence()) {
            return Float.compare(first.confidence(), second.confidence()) * -1; // Reverse it to sort based on Descending order
        }
        return Integer.compare(second.line(), first.line());
    };

}
