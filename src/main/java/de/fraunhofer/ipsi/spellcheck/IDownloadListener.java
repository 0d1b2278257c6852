/*
 * Receives download callbacks: byte-count progress updates, then the finished dictionary with its
 * locale.
 */
package de.fraunhofer.ipsi.spellcheck;

import com.swabunga.spell.engine.SpellDictionary;

import java.util.Locale;

public interface IDownloadListener {
    void progressChanged(long bytesTotal, long bytesRead);

    void downloadFinished(Locale locale, SpellDictionary dictionary);
}
