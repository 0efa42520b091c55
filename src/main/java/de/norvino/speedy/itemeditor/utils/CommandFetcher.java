package de.norvino.speedy.itemeditor.utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/**
 * Fetches text from a URL, for commands longer than a chat line.
 */
public class CommandFetcher {

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    public static boolean isUrl(String text) {
        return text.trim().matches("(?i)https?://\\S+");
    }

    /**
     * Completes off the server thread with the trimmed body, or null when the fetch fails, the
     * answer is not 200 or the body is blank.
     */
    public static CompletableFuture<String> fetchCommand(String url) {
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).build();
            return CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> response.statusCode() == 200 && !response.body().isBlank()
                            ? response.body().trim() : null)
                    .exceptionally(e -> null);
        } catch (IllegalArgumentException e) {
            return CompletableFuture.completedFuture(null);
        }
    }
}
