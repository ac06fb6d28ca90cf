package solmenia.app.translatez.events;

/**
 * Tells the screens that follow it that an offline language model was downloaded or deleted.
 */
public class LanguageModelNotifier extends ChangeNotifier {
    private static LanguageModelNotifier instance;

    public static synchronized LanguageModelNotifier getInstance() {
        if (instance == null) {
            instance = new LanguageModelNotifier();
        }
        return instance;
    }
}
