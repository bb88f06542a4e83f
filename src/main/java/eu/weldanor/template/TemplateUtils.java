package eu.weldanor.template;

import com.github.jknack.handlebars.EscapingStrategy;
import com.github.jknack.handlebars.Handlebars;
import com.github.jknack.handlebars.Template;
import com.github.jknack.handlebars.io.URLTemplateSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;

/**
 * Loads Handlebars templates from the classpath or from files. It holds only static members.
 */
public abstract class TemplateUtils {

    /**
     * Models are plain text, not HTML, so values are written as they are.
     */
    private static final Handlebars HANDLEBARS = new Handlebars().with(EscapingStrategy.NOOP);

    /**
     * @param baseClass the class whose getResource looks up the template
     * @param templateName the resource name, relative to baseClass's package unless it starts
     * with "/"
     * @return the compiled template, whose filename is templateName
     * @throws IOException when the resource isn't there or can't be read
     */
    public static Template loadTemplateFromResource(Class<?> baseClass, String templateName) throws IOException {
        URL resource = baseClass.getResource(templateName);
        if (resource == null) {
            throw new FileNotFoundException("Template resource not found: " + templateName);
        }
        return HANDLEBARS.compile(new URLTemplateSource(templateName, resource));
    }

    /**
     * @param templatePath the template file
     * @return the compiled template, whose filename is templatePath
     * @throws IOException when the file isn't there or can't be read
     */
    public static Template loadTemplate(Path templatePath) throws IOException {
        return HANDLEBARS.compile(new URLTemplateSource(templatePath.toString(), templatePath.toUri().toURL()));
    }
}
