/*
 * Adapts a Swagger operation into the strings the client template needs: method signature, return
 * prefix, header calls, path arguments and body handling. of copies the operation's fields and
 * then calls init, which picks the response type from the 200 response. The string getters read
 * responseStream and responseClass, so they assume init has already run. The HTTP method field,
 * which this class only reads, decides whether an InputStream body argument is added for post and
 * put operations.
 */
package nrb.dt.swagger.util.generator;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import nrb.dt.swagger.util.swagger.SwaggerParameter;
import nrb.dt.swagger.util.swagger.SwaggerResource;

@Data
public class Resource extends SwaggerResource {

    private static final String TAB_8 = "";
    private static final String TAB_10 = "";

    private String url;
    private String method;
    private Boolean responseStream;
    private String responseClass;
    private String bodyToMonoClass;

    public static Resource of(final SwaggerResource swaggerResource) {
        Resource resource = new Resource();

        resource.setConsumes(swaggerResource.getConsumes());
        resource.setOperationId(swaggerResource.getOperationId());
        resource.setParameters(swaggerResource.getParameters());
        resource.setProduces(swaggerResource.getProduces());
        resource.setResponses(swaggerResource.getResponses());
        resource.setSummary(swaggerResource.getSummary());
        resource.setTags(swaggerResource.getTags());

        // init must run before getParams, getReturn or getMethodWithArgs, because they read the
        // fields it sets.
        resource.init();

        return resource;
    }

    /**
     * With responseClass "Order", operationId "getOrderUsingGET" and one parameter "String id",
     * this yields "public Order getOrder(String id)".
     */
    public String getMethodWithArgs() {
        return "public " + responseClass + " " + getMethodName() + "(" + getParams() + ")";
    }

    /**
     * The trailing space lets the template put the call expression directly after the prefix.
     */
    public String getReturn() {
        if (!"void".equals(responseClass)) {
            return "return ";
        }
        return "";
    }

    /**
     * A 200 response with a schema uses its ref for both types; a 200 response without a schema
     * whose produces list holds a type outside the six listed ones switches to streaming (void
     * return, DataBuffer, extra OutputStream argument); every other case, including no 200
     * response, gives void and Void.
     */
    public void init() {
        responseStream = false;
        if (getResponses() != null) {
            SwaggerParameter parameter = getResponses().get("200");
            if (parameter != null) {
                if (parameter.getSchema() != null) {
                    responseClass = parameter.getSchema().getRef();
                    bodyToMonoClass = parameter.getSchema().getRef();
                    return;
                } else if (getProduces() != null){
                    for (String produce : getProduces()) {
                        // Listed types are skipped and the loop goes on, so the first unlisted
                        // type decides: produces ["application/json", "application/pdf"] selects
                        // streaming.
                        if ("*/*".equals(produce) || "application/json".equals(produce) || "text/html".equals(produce) || "text/plain".equals(produce) ||
                                "application/xml".equals(produce) || "text/xml".equals(produce)) {

                        } else {
                            responseStream = true;
                            responseClass = "void";
                            bodyToMonoClass = "DataBuffer";
                            return;
                        }
                    }
                }
            }
        }
        responseClass = "void";
        bodyToMonoClass = "Void";
    }

    public String getMethodName() {
        // Cuts at the last "Using", so "getOrderUsingGET" becomes "getOrder"; an id without it is
        // used unchanged.
        int pos = getOperationId().lastIndexOf("Using");
        if (pos != -1) {
            return getOperationId().substring(0, pos);
        }
        return getOperationId();
    }

    /**
     * Arguments come in this order: declared parameters, then the OutputStream for streamed
     * responses, then the raw InputStream body.
     */
    public String getParams() {
        List<String> params = new ArrayList<>();
        if (getParameters() != null) {
            for (SwaggerParameter parameter : getParameters()) {
                params.add(parameter.getJavaType() + " " + paramName(parameter.getName()));
            }
        }
        if (responseStream) {
            params.add("OutputStream os");
        }
        // The comparison is exact and lower-case, so "POST" would not add the stream argument.
        if (("post".equals(getMethod()) || "put".equals(getMethod())) && getBodyParam() == null) {
            params.add("java.io.InputStream body");
        }
        return String.join(", ", params);
    }

    /**
     * Returns only the first parameter located in the body, already converted to a Java-safe name.
     */
    public String getBodyParam() {
        if (getParameters() != null) {
            for (SwaggerParameter parameter : getParameters()) {
                if ("body".equals(parameter.getIn())) {
                    return paramName(parameter.getName());
                }
            }
        }
        return null;
    }

    public String getBodyStreamParam() {
        // Uses the same condition as getParams, so the name returned here always matches the
        // "body" argument that method adds.
        if (("post".equals(getMethod()) || "put".equals(getMethod())) && getBodyParam() == null) {
            return "body";
        }
        return null;
    }

    public boolean hasHeader() {
        if (getParameters() == null) {
            return false;
        }
        for (SwaggerParameter parameter : getParameters()) {
            if ("header".equals(parameter.getIn())) {
                return true;
            }
        }
        return false;
    }

    public String getHeader() {
        String header = "";
        if (getParameters() != null) {
            for (SwaggerParameter parameter : getParameters()) {
                if ("header".equals(parameter.getIn())) {
                    // The original name stays as the header key while the variable uses paramName,
                    // so "X-Request-Id" gives header("X-Request-Id", X_Request_Id).
                    header += "header(\"" + parameter.getName() + "\", " + paramName(parameter.getName()) + ")\n";
                }
            }
        }
        return header;
    }

    public String getUriPathParams() {
        List<String> pathParams = new ArrayList<>();
        if (getParameters() != null) {
            for (SwaggerParameter parameter : getParameters()) {
                if ("path".equals(parameter.getIn())) {
                    pathParams.add(paramName(parameter.getName()));
                }
            }
        }
        // Path variables are joined in their declared order, so the template can pass them
        // positionally when expanding the URI.
        return String.join(", ", pathParams);
    }

    public String paramName(final String param) {
        // Hyphens are not allowed in Java identifiers, so "page-size" becomes "page_size"; no
        // other characters are changed.
        return param.replaceAll("-", "_");
    }

}
